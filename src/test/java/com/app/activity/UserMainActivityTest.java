/*
 * Robolectric tests of the user centre against the backend server. They cover the profile fields
 * and medals, the visitor grid, avatar upload and its review state, the VIP offer when a visitor
 * is tapped, the section entries and the refresh broadcast. Expected texts and counts come from
 * the server's data for the signed-in user.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.app.ServerTest;
import com.app.controller.AppController;
import com.app.model.protocol.UserDetailP;
import com.app.userwidget.UserMainWidget;
import com.e.e.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserMainActivityTest extends ServerTest {
    private Activity activity;

    /**
     * Waits until the nickname is filled, the sign that the profile answer has reached the widget;
     * later assertions rely on that.
     */
    private Activity launch() throws Exception {
        activity = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        idleMainUntil(() -> text(R.id.usercenter_textview_nickname).length() > 0);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private GridView grid() {
        GridView grid = activity.findViewById(R.id.gridview_usercenter_guest);
        // A GridView creates its children only when laid out, so each call measures it and lays it
        // out at 480 by 200 before its children are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 200);
        return grid;
    }

    private String nextOpened() {
        // Pops the next activity the application started, or null when none is pending, so each
        // call checks exactly one navigation.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        launch();
        assertEquals("小雨", text(R.id.usercenter_textview_nickname));
        assertEquals("余额：120金币", text(R.id.usercenter_textview_money));
        assertEquals("  最近访客(7)", text(R.id.usercenter_textview_visitors));
        assertEquals("开通VIP本月立减10元", text(R.id.txtView_count));
        ImageView credit = activity.findViewById(R.id.imageview_usercenter_medal_credit);
        // The credit medal's drawable is checked by the resource id it was created from.
        assertEquals(R.drawable.honest_3, shadowOf(credit.getDrawable()).getCreatedFromResId());
        // For this user's data, the monthly medal has no colour filter and the member medal has
        // one.
        assertNull(((ImageView) activity.findViewById(R.id.imageview_usercenter_medal_monthly)).getColorFilter());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageview_usercenter_medal_member)).getColorFilter());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_user_main_no_guest).getVisibility());
        // seven visitors, one of them the user: five shown, the fifth saying "more"
        GridView grid = grid();
        assertEquals(5, grid.getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.txt_user_photo_more).getVisibility());
        for (int i = 0; i < 5; i++) {
            // Each photo carries a uid as its tag, and none of the five may be the user's own,
            // 10000.
            assertNotEquals("10000", grid.getChildAt(i).findViewById(R.id.img_details_photos_photo).getTag());
        }
        // the "more" item reused for an ordinary visitor drops its label
        View reused = grid.getAdapter().getView(0, grid.getChildAt(4), grid);
        assertEquals(View.GONE, reused.findViewById(R.id.txt_user_photo_more).getVisibility());

        // a user who has uploaded no avatar gets the take-photo hint
        UserMainWidget widget = (UserMainWidget) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The server's profile starts with the hint hidden; only a profile without an avatar shows
        // it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_photo_hint).getVisibility());
        // The profile goes straight to the widget, so no request is involved.
        widget.showUserDetail(new Gson().fromJson(
                "{uid:'10000',avatar_auth:0,avatar:'http://localhost:8765/avatar/me.png',visitors:[]}", UserDetailP.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_photo_hint).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changedAvatarWaitsForReviewAndABadOneFails() throws Exception {
        launch();
        File png = File.createTempFile("avatar", ".png");
        // A real PNG from the test resources, which the server accepts.
        Files.write(png.toPath(), getClass().getResourceAsStream("/backend/avatars/a1.png").readAllBytes());
        activity.findViewById(R.id.usercenter_imageview_avatar).performClick();
        // Clicking the avatar reaches pickAvatar, seen here as the started intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult feeds onActivityResult as if the picker had returned this file Uri; the
        // upload then runs against the server.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleMainUntil(() -> "头像已上传，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像审核中", text(R.id.tv_photo_status));

        File text = File.createTempFile("avatar", ".txt");
        // Text content, which the server rejects as not an image.
        Files.write(text.toPath(), "not a picture".getBytes());
        activity.findViewById(R.id.usercenter_imageview_avatar).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idleMainUntil(() -> "头像须是PNG或JPEG图片".equals(ShadowToast.getTextOfLatestToast()));
        ImageView avatar = activity.findViewById(R.id.usercenter_imageview_avatar);
        // After the rejected upload, the avatar falls back to the take-photo image.
        assertEquals(R.drawable.takephoto_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void visitorTapOffersVipUnlessTheUserHasIt() throws Exception {
        launch();
        // Without VIP, tapping a visitor opens the buy-VIP dialog instead of navigating.
        grid().getChildAt(0).findViewById(R.id.img_details_photos_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通VIP会员", ((TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_title)).getText());
        dialog.findViewById(R.id.btn_dialog_buy_vip_ignore).performClick();
        assertFalse(dialog.isShowing());
        // Ignore closes the dialog and opens nothing.
        assertNull(nextOpened());
        grid().getChildAt(0).findViewById(R.id.img_details_photos_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_buy_vip_update).performClick();
        assertEquals("app://power", nextOpened());

        // The second launch reads the new profile. A VIP user goes straight to the notice section,
        // and the grid shows six entries instead of five.
        server.setVip(true);
        launch();
        grid().getChildAt(0).findViewById(R.id.img_details_photos_photo).performClick();
        assertEquals("app://notice", nextOpened());
        assertEquals(6, grid().getCount());
    }

    @Test
    public void sectionEntriesOpenTheirSections() throws Exception {
        launch();
        int[] ids = {R.id.buttoncondition, R.id.buttoninformation, R.id.buttonphoto, R.id.buttonsetting,
                R.id.buttonyfzs, R.id.layout_usercenter_power, R.id.imageview_usercenter_medal_credit,
                R.id.imageview_usercenter_medal_monthly, R.id.imageview_usercenter_medal_member,
                R.id.imageview_medal_mobile, R.id.imageview_medal_idcard, R.id.layout_user_main_no_guest,
                R.id.btn_mygift};
        String[] sections = {"condition", "information", "photos", "setting", "yfzs", "power", "medal/credit",
                "medal/monthly", "medal/member", "medal/mobile", "medal/idcard", "noguest", "gift"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals("app://" + sections[i], nextOpened());
        }
    }

    @Test
    public void refreshBroadcastReloadsTheProfile() throws Exception {
        launch();
        assertEquals(5, grid().getCount());
        server.setVip(true);
        // The widget reloads on this action, and the new VIP profile yields six grid entries.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(AppController.getInstance().getRefreshAction()));
        // idleMainUntil fails after ten seconds if the reload never arrives.
        idleMainUntil(() -> grid().getCount() == 6);
    }
}
