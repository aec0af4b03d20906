/*
 * Base for presenters. Subclasses supply the view they report to and may override the empty
 * onStart and onDestroy hooks, which BaseWidget calls. checkResponse turns a missing answer into a
 * report. It picks between the failure message and the offline notice by asking the system for the
 * active network.
 */
package com.app.activity.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.controller.AppController;
import com.app.model.protocol.BaseProtocol;
import com.app.resources.AppResources.StringRes;
import com.app.ui.BaseView;

public abstract class BasePresenter {

    public abstract BaseView getIView();

    public void onStart() {
    }

    public void onDestroy() {
    }

    public AppController getAppController() {
        return AppController.getInstance();
    }

    /**
     * True when an answer came. When none came and report is set, the view hears why: the
     * network is down, or the request failed.
     */
    public boolean checkResponse(BaseProtocol data, boolean report) {
        if (data != null) {
            return true;
        }
        if (report) {
            // The network is up, so the answer was lost for another reason and the view gets the
            // generic error string.
            if (isNetworkAvailable()) {
                getIView().requestDataFail(getAppController().getString(StringRes.network_error));
            } else {
                getIView().onNetworkUnavailable();
            }
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getAppController()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
