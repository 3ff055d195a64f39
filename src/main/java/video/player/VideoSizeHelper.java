/*
 * Computes the size a video view should take from its parent's measure specs, the video's pixel
 * size, rotation, sample aspect ratio (SAR) and an aspect mode. Callers set these inputs through
 * the setters, call measure, then read getMeasuredWidth and getMeasuredHeight; the values stay
 * until the next measure. Aspect mode 0 fits the video inside the area, 1 fills it and lets one
 * side overflow, 3 passes the specs through, and 4 and 5 force 16:9 or 4:3 fitted inside. Any
 * other value fits the video without enlarging it beyond its own size. The anchor view is held
 * weakly, and measure does not use it.
 */
package video.player;

import android.content.Context;
import android.view.View;

import com.hx.tv.common.util.GLog;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class VideoSizeHelper {
    private WeakReference<View> anchorView;

    private int          videoWidth;
    private int          videoHeight;
    private int          aspectMode = 0;
    private int          rotation;
    private int          sarNum;
    private int          sarDen;
    private int          measuredWidth;
    private int          measuredHeight;

    public VideoSizeHelper(View anchor) {
        anchorView = new WeakReference<>(anchor);
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 or 270 rotation the specs are swapped, so the fitting runs against the rotated
        // frame; the results are not swapped back.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }

        // getDefaultSize returns the video size under an UNSPECIFIED spec and the spec size
        // otherwise. These values remain the result when the video size is not positive.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // mode 3: use the measure specs as they are
        if (aspectMode == 3) {
            // Stores the encoded specs, mode bits included, so in this mode the measured values
            // are specs rather than plain pixel sizes.
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // A zero height spec gives Infinity (or NaN when both sizes are zero) instead of
            // throwing, which sends the code to the fit-vertical branches.
            float specAspectRatio = (float)widthSpecSize / (float)heightSpecSize;

            float displayAspectRatio;
            switch (aspectMode) {
                case 4:
                    // 16:9
                    if (rotation == 90 || rotation == 270) {
                        displayAspectRatio = 9f / 16f;
                    } else {
                        displayAspectRatio = 16f / 9f;
                    }
                    break;
                case 5:
                    // 4:3
                    if (rotation == 90 || rotation == 270) {
                        displayAspectRatio = 3f / 4f;
                    } else {
                        displayAspectRatio = 4f / 3f;
                    }
                    break;
                default:
                    // Example: a 720x576 video with SAR 16:15 gives 1.25 * 16 / 15 = 1.333.
                    displayAspectRatio = (float)videoWidth / (float)videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                    }
                    break;
            }
            // The comparison is strict, so equal ratios take the fit-vertical branch. Example: a
            // 1920x1080 spec gives 1.778, and 1.333 is not wider.
            boolean shouldBeWider = displayAspectRatio > specAspectRatio;

            switch (aspectMode) {
                case 1:
                    // fill the whole area, the overflowing side is cut
                    if (shouldBeWider) {
                        // Example: ratio 2.0 in a 1920x1080 spec gives 2160x1080, wider than the
                        // area.
                        width = (int) (heightSpecSize * displayAspectRatio);
                        height = heightSpecSize;
                    } else {
                        height = (int) (widthSpecSize / displayAspectRatio);
                        width = widthSpecSize;
                    }
                    break;
                case 0:
                case 4:
                case 5:
                    // full-screen image, wrap inside
                    if (shouldBeWider) {
                        // too wide, fit horizontal
                        width = widthSpecSize;
                        // Example: ratio 1.333 in 1920x1080 is not wider, so the height is 1080
                        // and the width is 1440.
                        height = (int)((float)width / displayAspectRatio);
                    } else {
                        // not wide enough, fit vertical
                        height = heightSpecSize;
                        width = (int)((float)height * displayAspectRatio);
                    }
                    break;
                default:
                    // Example: a 640x360 video in 1920x1080 has equal ratios, so the height stays
                    // 360 (below 1080) and the width is 640.
                    if (shouldBeWider) {
                        // too wide, fit horizontal
                        if (videoWidth < widthSpecSize) {
                            width = videoWidth;
                        } else {
                            width = widthSpecSize;
                        }
                        height = (int)((float)width / displayAspectRatio);
                    } else {
                        // not wide enough, fit vertical
                        if (videoHeight < heightSpecSize) {
                            height = videoHeight;
                        } else {
                            height = heightSpecSize;
                        }
                        width = (int)((float)height * displayAspectRatio);
                    }
                    break;
            }
        }

        measuredWidth = width;
        measuredHeight = height;

        GLog.e("width:" + View.MeasureSpec.toString(width) + " height:" + View.MeasureSpec.toString(height));
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * Returns null once the anchor has been garbage-collected.
     */
    public View getAnchorView() {
        return anchorView ==  null? null : anchorView.get();
    }

    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * SAR is applied only when both parts are positive and the mode takes its ratio from the
     * video, that is, not modes 3, 4 or 5.
     */
    public void setSarRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    /**
     * Ignores both arguments and always returns the same constant.
     */
    @NonNull
    public static String getPlaceholderText(Context context, int code) {
        return "";
    }
}
