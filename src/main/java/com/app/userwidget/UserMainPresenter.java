/*
 * Loads the signed-in user's detail and uploads a new avatar through the DataService singleton,
 * then reports the results back to a UserMainView. loadUserDetail removes the user's own entry
 * from the visitor list and keeps the returned UserDetailP in a field. The visitor accessors,
 * isVip and onAvatarClicked all read that field, so they reflect the latest successful load.
 * uploadAvatar only reports the moderation status of the upload and never changes the stored
 * detail.
 */
package com.app.userwidget;

import android.content.res.Resources;

import com.app.activity.base.BasePresenter;
import com.app.controller.AppNavigator;
import com.app.controller.DataService;
import com.app.controller.DataServiceHolder;
import com.app.controller.ResultCallback;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.BaseView;

public class UserMainPresenter extends BasePresenter {
    private UserMainView view;
    /**
     * Null until the first successful load, then replaced by each later successful load.
     */
    private UserDetailP userDetail;
    /**
     * Taken from DataServiceHolder in the constructor; the Resources argument is not kept.
     */
    private DataService dataManager = null;

    public UserMainPresenter(UserMainView iview, Resources res) {
        view = iview;
        dataManager = DataServiceHolder.getInstance();
    }

    public void loadUserDetail() {
        view.showProgress();
        dataManager.getUserDetail("", new ResultCallback<UserDetailP>() {

            @Override
            public void onResult(UserDetailP data) {
                view.hideProgress();
                if (checkResponse(data, false)) {
                    // A non-negative error code counts as success here, while uploadAvatar
                    // requires exactly ErrorNone.
                    if (data.getError() >= 0) {
                        userDetail = data;
                        // Removes every visitor whose uid equals the user's own. The i-- re-checks
                        // the slot that the removal shifted into, so [A, self, self, B] loses both
                        // self entries and keeps A and B.
                        for (int i = 0; i < userDetail.getVisitors().size(); i++) {
                            if (userDetail.getVisitors().get(i).getUid()
                                    .equals(userDetail.getUid())) {
                                userDetail.getVisitors().remove(i);
                                i--;
                            }
                        }

                        // The filtered detail is also published as DataService's current user.
                        view.showUserDetail(userDetail);
                        dataManager.setCurrentUser(userDetail);
                    } else {
                        view.showMessage(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public AppNavigator getNavigator() {
        return getAppController().getNavigator();
    }

    /**
     * Called on every visitor-grid tap: VIP users go to the notice page and others get the buy-VIP
     * dialog.
     */
    public void onAvatarClicked() {

        if (userDetail.isVip()) {
            view.showNotice();
        } else {
            view.showBuyVipDialog();
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Progress reports go to the given HttpProgress. On success only the AvatarWait and AvatarFail
     * statuses produce view feedback; any other status shows nothing.
     */
    public void uploadAvatar(String url, HttpProgress progress) {
        dataManager.uploadAvatar(url, new ResultCallback<AvatarUploadResultP>() {

            @Override
            public void onResult(AvatarUploadResultP result) {
                if (checkResponse(result, false)) {
                    if (result.getError() == BaseProtocol.Error.ErrorNone
                            .getValue()) {
                        if (result.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarWait.getValue()) {
                            view.showAvatarWait(result.getError_reason());
                        } else if (result.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarFail.getValue()) {
                            view.showAvatarFailure(result.getError_reason());
                        }
                    } else {
                        view.showMessage(result.getError_reason());
                    }
                }
            }
        }, progress);
    }

    /**
     * Counts the filtered list, not the server's total visitor figure, and returns 0 when nothing
     * has loaded.
     */
    public int getVisitorCount() {
        if (userDetail != null && userDetail.getVisitors() != null) {
            return userDetail.getVisitors().size();
        }
        return 0;
    }

    public boolean isVip() {
        return userDetail.isVip();
    }

    /**
     * Returns null when no detail is loaded or the position is past the end; the adapter checks
     * for that null.
     */
    public GuestB getVisitor(int position) {
        if (userDetail != null && userDetail.getVisitors() != null
                && position < userDetail.getVisitors().size()) {
            return userDetail.getVisitors().get(position);
        }
        return null;
    }
}
