/*
 * Reads the default display's full pixel size, formats millisecond durations as clock text, and
 * computes how large a video should be drawn in a window. The size getters choose how to read the
 * display by SDK level: DisplayMetrics below 13, reflective calls on Display at 13 to 16, and
 * getRealSize from 17. computeFitSize reads the DeviceUtils screen width for its mode 2.
 */
package app.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.util.DeviceUtils;
import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.logger.Logger;

public class DisplayUtils {

    /**
     * Equals 9/16 = 0.5625, height divided by width.
     */
    public static float ASPECT_RATIO_16_9 = (float) 9 / 16;

    /**
     * Returns 0 when the reflective call at SDK 13 to 16 fails, since the exception is only
     * printed and height keeps its start value. getMetrics runs on every level, but its result is
     * used only below SDK 13.
     */
    @SuppressLint("WrongConstant")
    public static int getScreenHeight(Context context) {
        int height = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        if (sdkVersion < 13) {
            height = dm.heightPixels;
        } else if (sdkVersion == 13) {
            try {
                // The method name differs by level: getRealHeight at SDK 13 and getRawHeight at 14
                // to 16. The Integer result is unboxed into height.
                Method method = display.getClass().getMethod("getRealHeight");
                height = (Integer) method.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdkVersion > 13 && sdkVersion < 17) {
            try {
                Method method = display.getClass().getMethod("getRawHeight");
                height = (Integer) method.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdkVersion >= 17) {
            Point point = new Point();
            display.getRealSize(point);
            height = point.y;
        }
        return height;
    }

    /**
     * Mirrors getScreenHeight for the x axis, with the same SDK branches and the same 0 on a
     * failed reflective call.
     */
    @SuppressLint("WrongConstant")
    public static int getScreenWidth(Context context) {
        int width = 0;
        long timeMillis = System.currentTimeMillis();
        int sdkVersion = Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        if (sdkVersion < 13) {
            width = dm.widthPixels;
        } else if (sdkVersion == 13) {
            try {
                Method method = display.getClass().getMethod("getRealWidth");
                width = (Integer) method.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdkVersion > 13 && sdkVersion < 17) {
            try {
                Method method = display.getClass().getMethod("getRawWidth");
                width = (Integer) method.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdkVersion >= 17) {
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
        }
        return width;
    }

    /**
     * Takes milliseconds and drops any remainder under a second, so anything under 1000 ms gives
     * "00:00". Hours appear only from 60 minutes on: 3,725,000 ms gives "01:02:05", and 125,000 ms
     * gives "02:05".
     */
    public static String formatDuration(long duration) {
        duration = duration / 1000;
        if (duration > 0) {
            StringBuffer sb = new StringBuffer();
            long minute = duration / 60;
            long second = duration % 60;
            // Minutes of 60 or more become hours plus the remainder. Hours under 10 get a leading
            // zero and larger ones print all digits, so 100 hours gives "100:00:00".
            if (minute >= 60) {
                long hour = minute / 60;
                if (hour < 10) {
                    sb.append("0" + hour);
                } else {
                    sb.append(hour);
                }
                sb.append(":");
                minute = minute % 60;
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            } else {
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            }
            sb.append(":");
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            return sb.toString();
        }
        return "00:00";
    }

    /**
     * Uses the same split as formatDuration, with 时, 分 and 秒 as markers: 3,725,000 ms gives
     * "01时02分05秒" and 125,000 ms gives "02分05秒". Under one second it returns the plain "00:00".
     */
    public static String formatDurationChinese(long duration) {
        duration = duration / 1000;
        if (duration > 0) {
            StringBuffer sb = new StringBuffer();
            long minute = duration / 60;
            long second = duration % 60;
            if (minute >= 60) {
                long hour = minute / 60;
                if (hour < 10) {
                    sb.append("0" + hour);
                } else {
                    sb.append(hour);
                }
                sb.append("时");
                minute = minute % 60;
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            } else {
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            }
            sb.append("分");
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            sb.append("秒");
            return sb.toString();
        }
        return "00:00";
    }

    /**
     * Returns {width, height}; both stay 0 when the video width or height is 0. Ratios are width
     * over height. Mode 3 fills the window and may overflow one side, mode 2 sizes from the
     * DeviceUtils screen width, and any other mode fits inside the window.
     */
    public static int[] computeFitSize(Context context, int scaleMode, int vWidth, int vHeight, int wWidth, int wHeight) {
        float screenRatio = (float) wWidth / (float) wHeight;
        Logger.error("Utils", "measureSize width:" + vWidth + " height:" + vHeight + " wWidth:" + wWidth + " wHeight:" + wHeight);
        int[] outSize = new int[2];
        if (vWidth != 0 && vHeight != 0) {
            float videoRatio = (float) vWidth * 1.0f / (float) vHeight * 1.0f;
            // The default label comes first, but Java still matches 2 and 3 to their own cases;
            // every other value falls to default.
            switch (scaleMode) {
                default:
                    // Fit inside: a 1920x1080 video (ratio 1.78) in a 1280x1024 window (ratio
                    // 1.25) is wider, so it gets the full 1280 width and a height of 1280 / 1.78,
                    // about 720, truncated to an int. A narrower video gets the full height
                    // instead.
                    if (videoRatio >= screenRatio) {
                        outSize[0] = wWidth;
                        outSize[1] = (int) (((float) wWidth * 1.0f / videoRatio) * 1.0f);
                    } else {
                        outSize[0] = (int) ((float) wHeight * videoRatio);
                        outSize[1] = wHeight;
                    }
                    break;
                case 2:
                    // The screen width divided by 2.4120603 becomes outSize[0] when the video is
                    // at least as wide as the window, with the height following from the ratio.
                    // Otherwise videoL, 9/16 of that value truncated to an int, becomes the height
                    // and the width follows from the ratio.
                    float screenH = (float) DeviceUtils.getScreenWidth(Aimee.getAppContext()) / 2.4120603F;
                    float videoL = (int) (9 * screenH / 16);
                    if (videoRatio >= screenRatio) {
                        outSize[0] = (int) (screenH);
                        outSize[1] = (int) (((float) screenH) * 1.0f / videoRatio);
                    } else {
                        outSize[0] = (int) (1.0f * videoL * videoRatio);
                        outSize[1] = (int) (videoL);
                    }
                    break;
                case 3:
                    // Fill: the same 1920x1080 video in the 1280x1024 window takes the full 1024
                    // height and a width of 1024 * 1.78, about 1820, wider than the window.
                    if (videoRatio >= screenRatio) {
                        outSize[0] = (int) ((float) wHeight * 1.0f * videoRatio * 1.0f);
                        outSize[1] = wHeight;
                    } else {
                        outSize[0] = wWidth;
                        outSize[1] = (int) ((float) wWidth * 1.0f / videoRatio * 1.0f);
                    }
                    break;
            }
        }
        return outSize;
    }
}
