/*
 * What a presenter can tell its screen: progress and waiting states, messages, empty data, and the
 * stages and failures of a data request.
 */
package com.app.ui;

public interface BaseView {
    public void showProgress();

    public void hideProgress();

    public void showMessage(String msg);

    public void showWaiting();

    public void hideWaiting();

    public void showEmptyView();

    public void onNetworkUnavailable();

    public void requestDataFail(String msg);

    public void requestDataFinish();

    public void startRequestData();
}
