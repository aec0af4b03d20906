/*
 * Hosts the card widget and acts as its YuanfenUiView. The province becomes the window title, and
 * card errors, greeting failures and retry notices are all shown as toasts.
 */
package com.app.activity;

import android.os.Bundle;

import com.app.yuanfen.YuanfenUiView;
import com.app.yuanfen.YuanfenWidget;

/** Start of the card screen: hosts YuanfenWidget and shows what it reports. */
public class YuanfenActivity extends WidgetActivity implements YuanfenUiView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWidget(new YuanfenWidget(this));
    }

    @Override
    public void showProvince(String province) {
        // The title always shows the province reported last.
        setTitle(province);
    }

    @Override
    public void showCardError(String msg) {
        showToast(msg);
    }

    @Override
    public void onGreetFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void onGreetRetry(String msg) {
        showToast(msg);
    }
}
