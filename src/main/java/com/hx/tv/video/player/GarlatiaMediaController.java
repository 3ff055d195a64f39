/*
 * A FrameLayout that inflates a progress layout into itself and mirrors a MediaPlayerControl's
 * position and buffer level on a 0–1000 progress bar. show() takes a first snapshot, sets the
 * showing flag and posts a runnable that reschedules itself about once per playback second while
 * playing. A delayed runnable later calls hide(), which clears the flag and stops those refreshes.
 * setMediaPlayer must come before show(), because the seek-state check and the refresh runnable
 * call the player directly. Each refresh also reports raw position and duration to an optional
 * ProgressListener.
 */
package com.hx.tv.video.player;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.hx.tv.player.R;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Formatter;

public class GarlatiaMediaController extends FrameLayout {

    /**
     * Delay used by show() when no timeout is given; hide() runs only after this many
     * milliseconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 99999000;
    private final Context mContext;
    private MediaController.MediaPlayerControl mPlayer;
    private View mAnchorView;
    private ProgressBar mProgressBar;
    public StringBuilder mFormatBuilder;
    public Formatter mFormatter;
    private boolean mShowing;
    private ProgressListener mProgressListener;

    public GarlatiaMediaController(Context context) {
        super(context);
        // Starts as this view; createProgressView replaces it with the inflated layout.
        mAnchorView = this;
        mContext = context;
        setAnchorView();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return GarlatiaMediaController.class.getName();
    }

    private final Runnable mShowProgressRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            int pos = updateProgress();
            if (mShowing && mPlayer.isPlaying()) {
                // The delay lines the next tick up with the next whole second, e.g. pos 4300 gives
                // 1000 - 300 = 700 ms, landing at 5000; once paused or hidden the chain stops
                // until show() is called again.
                postDelayed(mShowProgressRunnable,
                        1000 - (pos % 1000));
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    private final Runnable mHideRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            hide();
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    private void updateSeekState() {
        try {
            if (mProgressBar != null) {
                // The bar is disabled only when neither direction can seek, and nothing here
                // re-enables it; the catch leaves the bar as is if the player class lacks these
                // methods.
                if (!mPlayer.canSeekBackward() && !mPlayer.canSeekForward()) {
                    mProgressBar.setEnabled(false);
                }
            }
        } catch (IncompatibleClassChangeError ex) {

        }
    }

    private void initProgressBar(View v) {

        mProgressBar = (ProgressBar) v.findViewById(R.id.hx_controller_progress);

        if (mProgressBar != null) {
            // A max of 1000 makes progress per-mille of the duration.
            mProgressBar.setMax(1000);
        }
    }

    private int updateProgress() {
        if (mPlayer == null) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgressListener != null) {
            mProgressListener.onProgress(position, duration);
        }
        if (mProgressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgressBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percent 0–100 is scaled onto the same 0–1000 range, e.g. 45 becomes 450.
            mProgressBar.setSecondaryProgress(percent * 10);
        }
        // The position is returned so the refresh runnable can align its next tick.
        return position;
    }

    private String formatTime(int timeMs) {
        // E.g. 3725000 ms is 3725 s and formats as 1:02:05, while 65000 ms formats as 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends into the shared builder, so it must be cleared first.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void hide() {
        // Only the flag and the refresh chain change; the view's visibility is left alone.
        if (mShowing) {
            try {
                removeCallbacks(mShowProgressRunnable);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public View createProgressView() {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAnchorView = inflate.inflate(R.layout.garlatia_progress, null);
        initProgressBar(mAnchorView);
        return mAnchorView;
    }

    public void show() {
        show(DEFAULT_TIMEOUT_MS);
    }

    public void show(int timeout) {
        // The snapshot and seek check happen only on the first show; later calls just repost the
        // refresh and restart the hide timer.
        if (!mShowing) {
            updateProgress();
            updateSeekState();
            mShowing = true;
        }
        post(mShowProgressRunnable);
        // A timeout of 0 schedules no auto-hide, and any hide already pending is not cancelled.
        if (timeout != 0) {
            removeCallbacks(mHideRunnable);
            postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed for other handlers.
        show(DEFAULT_TIMEOUT_MS);
        return false;
    }

    public void setAnchorView() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Clearing first keeps repeated calls from stacking several progress layouts.
        removeAllViews();
        View v = createProgressView();
        addView(v, frameParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enabled);
        }
        // Runs after the enable so a player that cannot seek either way still ends up with a
        // disabled bar.
        updateSeekState();
        super.setEnabled(enabled);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setProgressMove(ProgressListener l) {
        mProgressListener = l;
    }

    public interface ProgressListener {
        void onProgress(int position, int duration);
    }
}
