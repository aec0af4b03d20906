/*
 * Runs YuanfenActivity under Robolectric against ServerTest's server and checks its cards, greet
 * toasts, hint dialogs and started activities. launch() builds a screen and waits for its cards.
 * top() and topUid() read the top card, swipeRight() drags it, and latestDialogText() reads the
 * newest dialog. Tests that launch twice rely on two things carrying over to the new screen: the
 * greets the server remembers and the hints already shown.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ServerTest;
import com.app.yuanfen.YuanfenWidget;
import com.chiemy.cardview.view.CardView;
import com.e.e.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuanfenActivityTest extends ServerTest {
    private Activity activity;
    private CardView cards;

    /**
     * Waiting for a first child keeps top() off an empty stack, where getChildAt(-1) gives null.
     */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(YuanfenActivity.class).setup().get();
        cards = activity.findViewById(R.id.cardView1);
        idleMainUntil(() -> cards.getChildCount() > 0);
    }

    /**
     * CardView.d() adds cards from the deepest index up to the current one, so the last child is
     * the top card.
     */
    private View top() {
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /**
     * The uid is the avatar view's tag. Returning null on an empty stack lets wait conditions keep
     * polling between pages.
     */
    private String topUid() {
        return cards.getChildCount() == 0 ? null : (String) top().findViewById(R.id.imgView_avatar).getTag();
    }

    /**
     * The drag goes from a quarter to three quarters of the width, so dx is half the width. For a
     * 480-pixel stack it runs from 120 to 360, giving dx 240. That is past the touch slop that
     * makes CardView intercept the move, and past the 120 (width/4) needed for a like.
     */
    private void swipeRight() {
        long now = SystemClock.uptimeMillis();
        float x = cards.getWidth() / 4f;
        float y = cards.getHeight() / 4f;
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 3 * x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 3 * x, y, 0));
    }

    private String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txtView_dialog)).getText().toString();
    }

    @Test
    public void loadShowsACardPerUserOfPageOne() throws Exception {
        launch();
        assertEquals("林晓  21岁", ((TextView) top().findViewById(R.id.txt_name_age)).getText().toString());
        assertEquals("0.8km", ((TextView) top().findViewById(R.id.txt_location)).getText().toString());
        assertEquals("广东", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pgb_wait).getVisibility());
    }

    @Test
    public void likeGreetsThenShowsTheNextCard() throws Exception {
        launch();
        top().findViewById(R.id.button_love).performClick();
        assertEquals(activity.getString(R.string.i_like_you), latestDialogText());
        // A dislike moves the stack at once, but after a like the test waits for 10002 rather than
        // asserting it straight away.
        idleMainUntil(() -> "10002".equals(topUid()));
        swipeRight();
        idleMainUntil(() -> "已向陈静打招呼".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10003", topUid());
    }

    @Test
    public void anErrorAnswerOrNoAnswerPutsTheCardBack() throws Exception {
        launch();
        swipeRight();
        idleMainUntil(() -> "已向林晓打招呼".equals(ShadowToast.getTextOfLatestToast()));
        launch();
        swipeRight();
        // The relaunched screen shows 10001 again. Greeting that uid a second time gets the
        // server's already-greeted answer (error -2 in BackendServer.greet).
        idleMainUntil(() -> "已经向林晓打过招呼了".equals(ShadowToast.getTextOfLatestToast()));
        // The swipe took the card away, so 10001 on top again shows the failed greet put it back.
        // The same is checked after the server stops.
        assertEquals("10001", topUid());
        server.stop();
        swipeRight();
        idleMainUntil(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10001", topUid());
        // The server is already stopped, so only the toast text tells a missing network apart from
        // the network_error case.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipeRight();
        idleMainUntil(() -> activity.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dislikeMovesOnAndEachHintShowsOnlyOnce() throws Exception {
        launch();
        top().findViewById(R.id.button_dislike).performClick();
        assertEquals(activity.getString(R.string.i_do_not_like_you), latestDialogText());
        assertEquals("10002", topUid());
        Dialog hint = ShadowDialog.getLatestDialog();
        top().findViewById(R.id.button_dislike).performClick();
        // A second hint would be a new Dialog and would become the latest, so sameness shows the
        // dislike hint came only once.
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertEquals("10003", topUid());
        top().findViewById(R.id.button_love).performClick();
        assertEquals(activity.getString(R.string.i_like_you), latestDialogText());
        hint = ShadowDialog.getLatestDialog();
        // both hints have shown: a new screen shows neither
        launch();
        top().findViewById(R.id.button_dislike).performClick();
        top().findViewById(R.id.button_love).performClick();
        assertSame(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void avatarTapOpensTheLikeSection() throws Exception {
        launch();
        top().findViewById(R.id.imgView_avatar).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app://like?uid=10001", intent.getDataString());
    }

    @Test
    public void outOfCardsOrRefreshLoadsTheNextPage() throws Exception {
        launch();
        ((YuanfenWidget) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).refresh();
        idleMainUntil(() -> "10011".equals(topUid()));
        // Ten dislikes use up page 2's cards. Removing the last makes CardView.take() ask its
        // listener for more, and page 3 starts at 10021.
        for (int i = 0; i < 10; i++) {
            top().findViewById(R.id.button_dislike).performClick();
        }
        idleMainUntil(() -> "10021".equals(topUid()));
    }
}
