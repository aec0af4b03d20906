/*
 * Base for a screen's content as a FrameLayout. onCreate fetches the presenter first, then runs
 * the three init hooks in order, content before data before listeners, and finally starts the
 * presenter. onDetach stops it. Every BaseView method is empty here, so a widget shows nothing for
 * a report unless it overrides that method or forwards to the view it was given.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.base.BasePresenter;

/**
 * A screen's content. The host creates it, hands itself in with setWidgetView, then calls
 * onCreate(); the hooks are not called from a constructor, because the subclasses' field
 * initialisers run after super() and would wipe what the hooks set.
 */
public abstract class BaseWidget extends FrameLayout implements BaseView {

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract BasePresenter getPresenter();

    public abstract void setWidgetView(BaseView iview);

    protected abstract void initContent();

    protected abstract void initData();

    protected abstract void initListeners();

    public void onCreate() {
        // getPresenter is called before initContent, so a subclass must be able to return its
        // presenter before any layout exists.
        BasePresenter presenter = getPresenter();
        initContent();
        initData();
        initListeners();
        // The presenter starts only after the listeners are attached, so the work it triggers
        // finds the views ready.
        presenter.onStart();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
        getPresenter().onDestroy();
    }

    protected void setContentLayout(int layoutId) {
        // Inflates straight into this widget and attaches the layout's root as its child.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showWaiting() {
    }

    @Override
    public void hideWaiting() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void onNetworkUnavailable() {
    }

    @Override
    public void requestDataFail(String msg) {
    }

    @Override
    public void requestDataFinish() {
    }

    @Override
    public void startRequestData() {
    }
}
