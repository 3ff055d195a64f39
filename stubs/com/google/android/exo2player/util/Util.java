// Stand-in for the utility class of the renamed ExoPlayer fork: device model and user agent.
package com.google.android.exo2player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public final class Util {
    /**
     * Model of this device.
     */
    public static final String MODEL = Build.MODEL;

    private Util() {
    }

    /**
     * User agent "name/versionName (Linux;Android release)".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Kind of a stream by its path: 0 DASH (.mpd), 1 SmoothStreaming (.ism), 2 HLS (.m3u8, or the
     * given extension "m3u8"), 3 anything else.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = !android.text.TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getPath() == null ? "" : uri.getPath().toLowerCase(java.util.Locale.ROOT);
        if (path.endsWith(".mpd")) {
            return 0;
        }
        if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith("/manifest")) {
            return 1;
        }
        if (path.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }
}
