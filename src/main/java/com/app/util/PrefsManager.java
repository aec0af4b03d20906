/*
 * Single holder of boolean settings in the private app_prefs file. Each call looks the preferences
 * up again through AppController.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.controller.AppController;

/** The app's stored settings. */
public class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppController.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value is visible to reads at once.
        prefs().edit().putBoolean(key, value).apply();
    }
}
