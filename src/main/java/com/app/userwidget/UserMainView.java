/*
 * Adds the profile-rendering and avatar-status callbacks that UserMainPresenter drives, on top of
 * the host callbacks.
 */
package com.app.userwidget;

import com.app.model.protocol.UserDetailP;

public interface UserMainView extends UserMainBaseView {
    public void showUserDetail(UserDetailP currUser);

    public void showNotice();

    public void showAvatarFailure(String msg);

    public void showAvatarWait(String msg);

    public void showBuyVipDialog();
}
