/*
 * Base for playback controller views: it holds the player, converts between a seek position from 0
 * to MAX_PROGRESS and milliseconds, formats times, and schedules hideAction from hideAtMs when
 * attached. It blocks focus for itself and its children, so keys reach it through the container
 * calling handleKeyEvent rather than through focus. The hooks onShow, onHide, onPrepareShow,
 * setShowScrollPreview and setSImageBean do nothing here and take effect only where a subclass
 * overrides them.
 */
package com.hx.tv.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlatia.frame.playersdk.IPlayerCore;
import com.hx.tv.common.bean.SImageBean;

import java.util.Formatter;
import java.util.Locale;

public abstract class BasePlaybackControlView<T extends IPlayerCore> extends FrameLayout implements PlaybackControl<T> {
    private StringBuilder formatBuilder;
    private Formatter formatter;
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final int SHORT_TIMEOUT_MS = 3000;
    /**
     * Sentinel for an unknown time; the conversions and formatting treat it as zero.
     */
    public static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Progress positions run from 0 to this value.
     */
    public static final int MAX_PROGRESS = 320;
    public boolean attachedToWindow;
    public int showTimeoutMs;
    /**
     * Uptime in milliseconds at which the controller hides; it starts at 0, not TIME_UNSET.
     */
    public long hideAtMs;
    public Context context;
    public T player;


    public BasePlaybackControlView(Context context) {
        super(context);
        initView(context);
    }

    public BasePlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BasePlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        showTimeoutMs = DEFAULT_TIMEOUT_MS;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    }

    /**
     * Clamps negative positions to 0 and scales by the preview duration in preview mode, or else
     * by the video duration; with a duration of 640000, position 160 gives 320000, and with no
     * player the result is 0.
     */
    public long positionToTime(int position) {
        if (position < 0) {
            position = 0;
        }
        long duration = player == null ? TIME_UNSET : player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration;
        return duration == TIME_UNSET ? 0 : (duration * position) / MAX_PROGRESS;
    }

    /**
     * Inverse of positionToTime: a zero or unset duration yields 0 instead of dividing by zero,
     * and 320000 out of 640000 gives 160.
     */
    public int timeToPosition(long time) {
        long duration = player == null ? TIME_UNSET : player.getCurrentVideoInfo().isPreview ? player.getCurrentVideoInfo().previewDuration : player.getCurrentVideoInfo().videoDuration;
        return duration == TIME_UNSET || duration == 0 ? 0 : (int) ((time * MAX_PROGRESS) / duration);
    }

    /**
     * Same rounding as formatDuration but with colons: 3725400 gives 1:02:05, and 59500 gives
     * 01:00.
     */
    public String stringForTime(long timeMs) {
        if (timeMs == TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // A hide time already past hides at once, while a future one is rescheduled; because
        // hideAtMs starts at 0, an unchanged value takes the immediate hide branch.
        if (hideAtMs != TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }

        reset();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // Drops the pending hide so it cannot run while detached.
        removeCallbacks(hideAction);
    }

    @Override
    public void setPlayer(T player) {
        this.player = player;
    }

    public void setShowScrollPreview(boolean isShow) {

    }

    public void setSImageBean(SImageBean sImageBean) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onPrepareShow() {
    }

    public final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

}
