/*
 * Debug logging that stays off until enabled is set to true.
 */
package com.app.util;

import android.util.Log;

public class LogConfig {
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
