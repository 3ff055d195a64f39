/*
 * Scales pixel sizes from a 1920x1080 design to the current screen; init must run first, since the
 * static metrics stay zero until then.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    private static int screenWidth;
    private static int screenHeight;
    private static float scaledDensity;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        scaledDensity = dm.scaledDensity;
        // treat the reported heights 672 and 1008 as the standard 720 and 1080
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenHeight == 1008) {
            screenHeight = 1080;
        }
    }

    public static int scaleFont(int s) {
        // The integer part runs first: for s=30 on a 1280x720 screen, 30*720/1080 = 20, then
        // dividing by a scaledDensity of 2.0 gives 10.
        return (int) ((s * Math.min(screenWidth, screenHeight) / Math.min(1920,1080)) / getScaledDensity());
    }

    public static int scaleWidth(int w) {
        return w * screenWidth / 1920;
    }

    public static int scaleHeight(int w) {
        return w * screenHeight / 1080;
    }

    private static float getScaledDensity() {
        return scaledDensity;
    }

    public static int scale(int w) {
        // Uses the shorter side against 1080, so both axes keep the same ratio; scale(100) on a
        // 720-pixel-high screen gives 66.
        return w * Math.min(screenWidth, screenHeight) / Math.min(1920,1080);
    }
}
