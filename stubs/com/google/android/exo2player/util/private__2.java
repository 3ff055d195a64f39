// Stand-in for the utility class of the renamed ExoPlayer fork: device model and user agent.
package com.google.android.exo2player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class private__2 {
    /**
     * Model of this device.
     */
    public static final String ff = Build.MODEL;

    private private__2() {
    }

    /**
     * User agent "name/versionName (Linux;Android release)".
     */
    public static String tt(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
