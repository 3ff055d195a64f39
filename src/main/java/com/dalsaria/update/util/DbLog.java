/*
 * Gates Android logging behind a static switch that starts false, so nothing is written until
 * setEnabled(true) is called; the single-argument methods use the fixed tag "dbUpdate".
 */
package com.dalsaria.update.util;

import android.util.Log;

public class DbLog {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DbLog.enabled = enabled;
    }

    public static void logError(String msg) {
        if (!enabled) return;
        Log.e("dbUpdate", msg);
    }

    public static void logDebug(String msg) {
        if (!enabled) return;
        Log.d("dbUpdate", msg);
    }

    public static void logError(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (!enabled) return;
        Log.d(tag, msg);
    }
}
