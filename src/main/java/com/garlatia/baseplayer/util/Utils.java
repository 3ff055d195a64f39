package com.garlatia.baseplayer.util;

import android.content.Context;

/**
 * Holds the application context of the player core, set when a player is initialised.
 */
public final class Utils {
    private static Context appContext;

    private Utils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return appContext;
    }
}
