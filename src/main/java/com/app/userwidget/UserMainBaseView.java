/*
 * Declares the host callbacks that a user-center widget forwards: avatar picking, toasts and gift
 * clicks.
 */
package com.app.userwidget;

import com.app.controller.ResultCallback;
import com.app.ui.BaseView;

public interface UserMainBaseView extends BaseView {
    public void pickAvatar(ResultCallback<String > callback);
    public void showToast(String msg);
    public void onGiftClick();
}
