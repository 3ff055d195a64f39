// Stand-in for the BesTV auth SDK's log helper: writes to android.util.Log.
package com.lanvezo.ott.utils;

import android.util.Log;

public class LogUtils {
    private LogUtils() {
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}
