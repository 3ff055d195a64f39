/*
 * Hosts a player's display view together with a small and a full playback controller and an
 * optional overlay, and routes position updates and key events between them. The constructor
 * builds every part through abstract factory methods, then hands the same player to both
 * controllers. Progress flows from progressUpdater, which polls the player every 100 ms, through
 * positionListener and onPositionChanged into each controller's updateProgress. Key events reach
 * the active controlView first, and onKeyDown adds handling for Back and for the full controller.
 * Polling continues until stopProgressUpdates or releaseAll removes it.
 */
package com.hx.tv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hx.tv.common.util.GLog;

import java.util.Formatter;
import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.jessyan.autosize.utils.LogUtils;

/**
 * 放播放视频的控件
 */
public abstract class BasePlayContainerView<T extends ThreadPlayCore, S extends BasePlaybackControlView<T>, F extends BasePlaybackControlView<T>>
        extends PlaybackContainerView implements PlaybackControl.VisibilityListener {

    /**
     * Both controllers are created once and kept; which one is active is tracked by controlView,
     * not by these fields.
     */
    public S smallController;
    public F  fullController;
    public T player;
    /**
     * Interval between progress updates, in milliseconds.
     */
    public static final int PROGRESS_UPDATE_INTERVAL_MS = 100;
    /**
     * Shared by every instance through formatDuration; the Formatter appends into this builder, so
     * it is cleared before each format.
     */
    private static final StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    public View contentView, overlayView;
    public Context context;
    /**
     * Read from the abstract getters once, during construction.
     */
    public int smallScreenWidth, smallScreenHeight;
    /**
     * Created once in the constructor, so the same listener object is passed on every position
     * request.
     */
    private final ThreadPlayCore.PositionListener positionListener;

    /**
     * Pending request for the player's display view; it is disposed before a new request and on
     * stop or release.
     */
    private Disposable playerSubscription;

    public BasePlayContainerView(Context context) {
        this(context, null);
    }

    public BasePlayContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePlayContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every abstract create and get method below runs inside this superclass constructor, so a
        // subclass's own field initializers have not yet run when those methods are called.
        super(context, attrs, defStyleAttr);
        positionListener = (position, percent) -> onPositionChanged(position, percent);
        this.context = context;
        updateSmallScreenSize();
        // Internal components
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (player != null) {
            player.release();
        }
        player = createPlayer();
        // Requested before the content view is added; the display view is inserted at index 0, so
        // it sits beneath the content, controller and overlay views whenever it arrives.
        attachPlayerView();
        contentView = createContentView();
        addView(contentView);
        smallController = createSmallController();
        fullController = createFullController();
        // The small controller starts as the active controller when there is one;
        // showFullController and showSmallController switch it later.
        controlView = smallController != null ? smallController : fullController;
        if (controlView != null) addView(controlView);

        overlayView = createOverlayView();
        if (overlayView != null) {
            addView(overlayView);
        }
        // Both controllers share the one player and report their visibility changes back to this
        // view.
        if (smallController != null) {
            smallController.setPlayer(player);
            smallController.setVisibilityListener(this);
        }
        if (fullController != null) {
            fullController.setPlayer(player);
            fullController.setVisibilityListener(this);
        }

    }

    public abstract T createPlayer();

    public abstract View createContentView();

    public abstract View createOverlayView();

    public abstract S createSmallController();

    public abstract F createFullController();

    public abstract int getSmallScreenWidth();

    public abstract int getSmallScreenHeight();

    private void updateSmallScreenSize() {
        smallScreenWidth = getSmallScreenWidth();
        smallScreenHeight = getSmallScreenHeight();
        LogUtils.e("mSmallScreenWidth:" + smallScreenWidth);
        LogUtils.e("mSmallScreenHeight:" + smallScreenHeight);
    }

    private void addPlayerToView(View view) throws Exception {
        addView(view, 0);
        GLog.infoDetail("addPlayerToView finish:" + getChildAt(0));
    }

    /**
     * Preview clips with a positive preview duration are measured against that duration; otherwise
     * the video duration is used only when it is positive, and with no positive duration no
     * progress is shown.
     */
    private void onPositionChanged(int position, int bufferedPosition) {
        if (player.getCurrentVideoInfo().isPreview && player.getCurrentVideoInfo().getPreviewDuration() > 0) {
            updateProgressDisplay(player.getCurrentVideoInfo().getPreviewDuration(), position, bufferedPosition);
        } else {
            if (player.getCurrentVideoInfo().getVideoDuration() > 0) {
                updateProgressDisplay(player.getCurrentVideoInfo().getVideoDuration(), position, bufferedPosition);
            }
        }
    }

    /**
     * Pushes the same position and buffer value to whichever controllers exist, updating both even
     * though only one is active.
     */
    public void updateProgressDisplay(long essTime, int mCurrentPosition, int mBufferPercent) {
        if (fullController != null) {
            fullController.updateProgress(mCurrentPosition, mBufferPercent);
        }
        if (smallController != null) {
            smallController.updateProgress(mCurrentPosition, mBufferPercent);
        }
    }

    @Override
    public void show() {
        showControllers();
    }

    @Override
    public void hide() {
        hideControllers();
    }

    public void showControllers() {
        if (smallController != null) {
            smallController.show();
        }
        if (fullController != null) {
            fullController.show();
        }
    }


    public void hideControllers() {
        if (smallController != null) {
            smallController.hide();
        }
        if (fullController != null) {
            fullController.hide();
        }
    }

    /**
     * Exposes an instance's private listener, so code outside the class can request positions that
     * land in onPositionChanged.
     */
    public static ThreadPlayCore.PositionListener getPositionListener(BasePlayContainerView instance) {
        return instance.positionListener;
    }

    /**
     * Reposts itself every PROGRESS_UPDATE_INTERVAL_MS whether or not a video is loaded, so
     * polling goes on until stopProgressUpdates removes it; the position arrives asynchronously
     * through positionListener.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (player.getCurrentVideoInfo() != null) {
                    player.requestPosition(positionListener);
                }
            }
            postDelayed(this, PROGRESS_UPDATE_INTERVAL_MS);
        }
    };

    public void startProgressUpdates() {
        // Removing first keeps a single polling chain; without it, calling start twice would
        // double the request rate.
        stopProgressUpdates();
        post(progressUpdater);
    }

    public void stopProgressUpdates() {
        removeCallbacks(progressUpdater);
    }

    /**
     * Rounds milliseconds to the nearest second and formats them with Chinese hour, minute and
     * second units, dropping hours when zero; for example 3725400 gives 1小时02分05秒, and 59500
     * rounds up to 01分00秒.
     */
    public static String formatDuration(long time) {
        if (time == BasePlaybackControlView.TIME_UNSET) {
            time = 0;
        }
        long totalSeconds = (time + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The shared Formatter appends to formatBuilder, so without this reset each result would
        // contain earlier output.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d小时%02d分%02d秒", hours, minutes, seconds).toString()
                : formatter.format("%02d分%02d秒", minutes, seconds).toString();
    }

    /**
     * Takes a count of seconds and writes days, hours and minutes only when they are nonzero,
     * while seconds always appear; for example 90061 gives 1天1小时1分1秒 and 0 gives 0秒.
     */
    public static String formatElapsed(long elapsed) {
        long day = elapsed / (24 * 60 * 60);
        long rest = elapsed - day * (24 * 60 * 60);
        int hour = (int) (rest / (60 * 60));
        rest = rest - hour * (60 * 60);
        int minute = (int) (rest / 60);
        rest = rest - minute * 60;
        long second = rest;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分");
        }
        if (second >= 0) {
            sb.append(second).append("秒");
        }
        return sb.toString();
    }


    /**
     * Calls onShow on both controllers; in the base controller class that method does nothing, so
     * the effect depends on the subclass.
     */
    public void resetControllers() {
        if (null != fullController) {
            fullController.onShow();
        }
        if (null != smallController) {
            smallController.onShow();
        }
    }

    /**
     * Needs a non-null fullController; onPrepareShow runs before setControlView makes it the
     * active controller.
     */
    public void showFullController() {
        fullController.onPrepareShow();
        setControlView(fullController);
    }

    public void showSmallController() {
        setControlView(smallController);
    }

    public abstract void onPlayerEvent(int playState, Object extra);

    public abstract void onPlaybackStarted();

    public abstract boolean onBackPressed();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The active controller gets the event first; normal view dispatch runs only when the
        // controller does not consume it.
        return dispatchKeyToController(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Skips the request when the first child is already a RelativeLayout. Otherwise it drops any
     * pending request, subscribes again and adds the emitted view at index 0 on the main thread;
     * errors are only printed.
     */
    public void attachPlayerView() {
        if (getChildAt(0) != null && getChildAt(0) instanceof RelativeLayout) {
            return;
        }
        GLog.infoDetail("addPlayerToView:" + getChildAt(0));
        if (playerSubscription != null && !playerSubscription.isDisposed()) {
            playerSubscription.dispose();
        }
        if (player != null) {
            playerSubscription = player.requestDisPlayView().observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(view -> {
                                addPlayerToView(view);
                            },
                            Throwable::printStackTrace);
        }
    }

    /**
     * Stops playback while leaving the controllers and the player object in place; unlike
     * releaseAll, it does not stop the progress polling.
     */
    public void stopPlayback() {
        if (playerSubscription != null) {
            playerSubscription.dispose();
        }
        if (fullController != null) {
            fullController.onHide();
        }
        if (null != player) {
            player.shutdown();
        }
    }

    /**
     * Releases the controllers, the polling, the pending view request and the player in turn; the
     * fields keep their references afterwards.
     */
    public void releaseAll() {
        if (smallController != null) {
            smallController.release();
            LogUtils.e("release    smallController");
        }
        if (fullController != null) {
            fullController.release();
            LogUtils.e("release    fullController");
        }
        stopProgressUpdates();
        if (playerSubscription != null) {
            playerSubscription.dispose();
        }
        if (player != null) {
            player.release();
            LogUtils.e("release    player ");
            GLog.error("设置PlayApi.setOnErrorListener为null");
            LogUtils.e("release   stopProxyServer");
        }
    }

    public T getPlayer() {
        return player;
    }

    /**
     * Returns false when there is no active controller.
     */
    public boolean dispatchKeyToController(final KeyEvent event) {
        return controlView != null && controlView.handleKeyEvent(event);
    }

    /**
     * True only when the full controller is the active controlView, not merely when it is visible.
     */
    public boolean isFullControllerShowing() {
        return controlView == fullController;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the full controller active, Back goes to onBackPressed first, and other keys go to
        // the full controller while it is shown; every other case falls through to the default
        // handling.
        if (isFullControllerShowing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (onBackPressed()) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else if (fullController != null && fullController.isShown()) {
                return fullController.handleKeyEvent(event);
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
