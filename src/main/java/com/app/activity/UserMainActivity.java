/*
 * Hosts the user-centre widget and answers the requests of it that need an activity: it builds the
 * widget, lets WidgetActivity bind and start it, then asks it to load its data. Picking an avatar
 * takes two calls. pickAvatar keeps the callback and opens the system content picker, and
 * onActivityResult later hands the chosen picture's Uri string back to that callback.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.controller.AppController;
import com.app.controller.ResultCallback;
import com.app.userwidget.UserMainBaseView;
import com.app.userwidget.UserMainWidget;

/** Start of the user centre: hosts UserMainWidget and picks pictures for it. */
public class UserMainActivity extends WidgetActivity implements UserMainBaseView {
    /**
     * Request code that ties the picker's answer in onActivityResult to pickAvatar.
     */
    private static final int PICK_AVATAR = 1;
    /**
     * Only the latest callback is kept, so a second pick made before the first answers replaces
     * it.
     */
    private ResultCallback<String> avatarCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserMainWidget widget = new UserMainWidget(this);
        showWidget(widget);
        // reloadData runs after showWidget, so the widget already has its view and its presenter
        // started when loading begins.
        widget.reloadData();
    }

    @Override
    public void pickAvatar(ResultCallback<String> callback) {
        avatarCallback = callback;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an answer without a Uri, is dropped and the callback is never
        // called.
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            avatarCallback.onResult(data.getData().toString());
        }
    }

    @Override
    public void onGiftClick() {
        AppController.getInstance().getNavigator().openGift();
    }
}
