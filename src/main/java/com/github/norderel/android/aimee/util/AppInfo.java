/*
 * Each getter works from the given Context. The two version getters share packageInfo, which asks
 * the package manager about the app's own package with no extra flags. packageInfo turns a failed
 * lookup into null, so callers get 0 or an empty name instead of an exception.
 */
package com.github.norderel.android.aimee.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Facts about the installed app: its crash-file folder, version code and version name.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getCrashDir(Context context) {
        // This only names the folder under the app's private files directory; a File object does
        // not create anything on disk.
        return new File(context.getFilesDir(), "crash").getAbsolutePath();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
