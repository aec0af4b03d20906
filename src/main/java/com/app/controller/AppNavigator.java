package com.app.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.model.form.LikeForm;

/**
 * Opens the app's other sections, which live outside these screens, with an ACTION_VIEW intent
 * for app://section.
 */
public class AppNavigator {
    private final Context context;

    public AppNavigator(Context context) {
        this.context = context;
    }

    private void open(String section) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://" + section));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void open(LikeForm form) {
        // The uid is percent-encoded so it cannot break the query; a uid of "a b" becomes
        // like?uid=a%20b.
        open("like?uid=" + Uri.encode(form.getUid()));
    }

    public void openNotice() {
        open("notice");
    }

    public void openCondition() {
        open("condition");
    }

    public void openInformation() {
        open("information");
    }

    public void openPhotos() {
        open("photos");
    }

    public void openYfzs() {
        open("yfzs");
    }

    public void openSetting() {
        open("setting");
    }

    public void openPower() {
        open("power");
    }

    public void openCreditMedal() {
        open("medal/credit");
    }

    public void openMonthlyMedal() {
        open("medal/monthly");
    }

    public void openMemberMedal() {
        open("medal/member");
    }

    public void openMobileMedal() {
        open("medal/mobile");
    }

    public void openIdCardMedal() {
        open("medal/idcard");
    }

    public void openNoGuestPage() {
        open("noguest");
    }

    public void openGift() {
        open("gift");
    }
}
