/*
 * Application class that stores itself in a static field on create. The rest of the app reaches
 * context, resources and the navigator through getInstance.
 */
package com.app.controller;

import android.app.Application;

/** The application: reaches the navigator and names the refresh broadcast. */
public class AppController extends Application {
    private static AppController instance;
    private AppNavigator navigator;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public AppNavigator getNavigator() {
        if (navigator == null) {
            // Created on first use and then reused for the life of the process.
            navigator = new AppNavigator(this);
        }
        return navigator;
    }

    /** A local broadcast with this action asks the screens to load their data again. */
    public String getRefreshAction() {
        return getPackageName() + ".action.REFRESH";
    }
}
