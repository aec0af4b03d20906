/*
 * Drives YuanfenPresenter with a proxy YuanfenView that records every method name, returning the
 * application context for getContext and null otherwise. Four greets in a row must produce three
 * onGreetRetry calls and then onGreetFailed. Because every call is recorded, the exact-list check
 * also requires that no other view method runs, getContext included.
 */
package com.app.yuanfen;

import static org.junit.Assert.assertEquals;

import com.app.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YuanfenPresenterTest extends ServerTest {

    @Test
    public void greetsAfterTheThirdSuccessGoToOnGreetFailed() throws Exception {
        List<String> calls = new ArrayList<>();
        YuanfenView view = (YuanfenView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {YuanfenView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getContext") ? RuntimeEnvironment.getApplication() : null;
                });
        YuanfenPresenter presenter = new YuanfenPresenter(view);
        for (String uid : new String[] {"10001", "10002", "10003", "10004"}) {
            presenter.sendGreet(uid);
        }
        // One recorded call is expected per greet, four in all.
        idleMainUntil(() -> calls.size() == 4);
        assertEquals(Arrays.asList("onGreetRetry", "onGreetRetry", "onGreetRetry", "onGreetFailed"), calls);
    }
}
