/*
 * Calls the shared DataServiceHolder instance against ServerTest's server to check fetchUsers
 * paging, a null greet answer when the server is down, and upload progress. Each test passes a
 * callback that records into an atomic holder, then idles until that holder shows the call.
 */
package com.app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.app.ServerTest;
import com.app.model.protocol.UsersP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest extends ServerTest {

    /**
     * Passing null asks for page 1, and passing a previous result asks for the page after its
     * current_page. The wait ends only on a non-null result, so this helper cannot observe a null
     * answer.
     */
    private UsersP fetch(UsersP last) throws Exception {
        AtomicReference<UsersP> result = new AtomicReference<>();
        DataServiceHolder.getInstance().fetchUsers(last, result::set);
        idleMainUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void fetchUsersAsksForThePageAfterTheLastResult() throws Exception {
        UsersP first = fetch(null);
        assertEquals(1, first.getCurrent_page());
        assertEquals("10001", first.getList().get(0).getUid());
        UsersP second = fetch(first);
        assertEquals(2, second.getCurrent_page());
        assertEquals("10011", second.getList().get(0).getUid());
    }

    @Test
    public void noAnswerGivesNull() throws Exception {
        server.stop();
        AtomicBoolean called = new AtomicBoolean();
        // Starting at "unset" and keeping a separate flag tells a callback given null apart from a
        // callback not made yet.
        AtomicReference<Object> result = new AtomicReference<>("unset");
        DataServiceHolder.getInstance().greet("10001", "pop", greet -> {
            result.set(greet);
            called.set(true);
        });
        idleMainUntil(called::get);
        assertNull(result.get());
    }

    @Test
    public void uploadReportsItsProgress() throws Exception {
        File picture = File.createTempFile("avatar", ".jpg");
        byte[] bytes = new byte[10000];
        // These three bytes match the jpeg check in BackendServer.upload, so the upload is
        // accepted.
        bytes[0] = (byte) 0xFF;
        bytes[1] = (byte) 0xD8;
        bytes[2] = (byte) 0xFF;
        Files.write(picture.toPath(), bytes);
        List<int[]> reports = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        DataServiceHolder.getInstance().uploadAvatar(Uri.fromFile(picture).toString(), result -> done.set(true),
                (current, total, reverse) -> {
                    assertTrue(reverse);
                    reports.add(new int[] {current, total});
                });
        idleMainUntil(done::get);
        // Three reports are expected, the last being 10000 of 10000, which is the whole file.
        // Every report must have reverse set.
        assertEquals(3, reports.size());
        assertEquals(10000, reports.get(2)[0]);
        assertEquals(10000, reports.get(2)[1]);
    }
}
