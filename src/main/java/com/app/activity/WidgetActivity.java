/*
 * Base for activities whose whole content is one BaseWidget. showWidget has to be called from
 * onCreate before the activity resumes, because the lifecycle methods forward to the stored
 * widget. Messages and network or request failures reported through BaseView become short toasts,
 * while the progress, waiting, empty and request-stage hooks do nothing here.
 */
package com.app.activity;

import android.app.Activity;
import android.widget.Toast;

import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.e.e.R;

/** A start that hosts one widget: hands itself in, shows it, and forwards the lifecycle. */
public abstract class WidgetActivity extends Activity implements BaseView {
    /**
     * Set by showWidget and then used by onResume, onPause and onDestroy.
     */
    private BaseWidget widget;

    protected void showWidget(BaseWidget widget) {
        this.widget = widget;
        // The widget gets the activity as its view before onCreate, so its hooks can already
        // report to it.
        widget.setWidgetView(this);
        widget.onCreate();
        setContentView(widget);
    }

    @Override
    protected void onResume() {
        super.onResume();
        widget.onResume();
    }

    @Override
    protected void onPause() {
        // The widget pauses before the activity and is detached before it is destroyed, the mirror
        // of the order in onResume.
        widget.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        widget.onDetach();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onNetworkUnavailable() {
        showToast(getString(R.string.network_unavailable));
    }

    @Override
    public void requestDataFail(String msg) {
        showToast(msg);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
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
    public void requestDataFinish() {
    }

    @Override
    public void startRequestData() {
    }
}
