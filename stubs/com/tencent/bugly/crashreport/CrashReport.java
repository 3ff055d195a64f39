// Stand-in for the Bugly crash reporting service: nothing is sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void setUserId(String userId) {
    }

    public static void setUserSceneTag(Context context, int tagId) {
    }

    public static void postCatchedException(Throwable throwable) {
    }
}
