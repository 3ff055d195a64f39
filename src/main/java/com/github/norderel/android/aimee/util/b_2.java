package com.github.norderel.android.aimee.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Facts about the installed app: f the crash-file folder, k the version code, m the version name.
 */
public final class b_2 {
    private b_2() {
    }

    public static String f(Context context) {
        return new File(context.getFilesDir(), "crash").getAbsolutePath();
    }

    public static int k(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String m(Context context) {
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
