/*
 * Shows one video per load inside a RelativeLayout that initialization builds, so initialization
 * must run before setVideoUrl. setVideoUrl calls createPlayer, which rebuilds an IjkVideoView with
 * a watermark layer and an optional debug text layer, then routes the player callbacks to the
 * abstract notify hooks. Once the player is prepared, a self-reposting tick on the display view
 * re-applies the watermark, fires the percentage marks in reports through notifyReport, and
 * refreshes the debug text. doWithUrlPlay picks a subclass playback path from the auth link type,
 * and for Widevine may override the global player setting until the next call. releasePlayer stops
 * the tick and frees the view and the image cache.
 */
package com.garlatia.lib.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.Logger;

import com.garlatia.baseplayer.player.DebugInfoFormatter;
import com.garlatia.baseplayer.player.Settings;
import com.garlatia.baseplayer.player.ijk.media.IjkVideoView;
import com.garlatia.baseplayer.player.ijk.media.WatermarkLayout;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.baseplayer.util.Utils;
import com.garlatia.lib.Constants;
import com.garlatia.lib.model.MediaInfo;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import app.imageloader.AsyncImageLoader;
import app.util.DeviceUtils;

import watermark.WatermarkProvider;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import tv.danmaku.ijk2.media.player.ExoHelper;
import tv.danmaku.ijk2.media.player.IMediaPlayer;

import appconfig.DeviceConfig;

import network.NetSpeedMonitor;

public abstract class BasePlayerCore {
    public static final String TAG = "HXPlayerCore";
    public static final String TAG_OPERATING = "PlayerOperating";
    /**
     * Static, so it is shared by every instance. It is read from Settings when the class loads,
     * overwritten when the Widevine path forces player 3, and written back by the next
     * doWithUrlPlay while switchPlayType is set.
     */
    public static int oldPlayerType = Settings.getInstance().getPlayer();
    /**
     * True only while this class has set the global player to 3 for Widevine. It is cleared as
     * soon as doWithUrlPlay restores oldPlayerType.
     */
    public static boolean switchPlayType = false;
    /**
     * The progress loop runs about 20 times a second. Report marks fire once playback reaches or
     * passes their whole percent, so a mark shorter than one tick is still sent.
     */
    private static final int UPDATE_PROGRESS_DELAY_MILLIS = 50;
    /**
     * A random UUID created by the first initialization that finds this empty. Later instances in
     * the same process reuse it.
     */
    public static String REPORT_UV;
    public IjkVideoView ijkVideoView;
    public NetSpeedMonitor netSpeedRate;
    public Context context;
    public RelativeLayout displayView;
    private TextView logTextView;
    public int deviceWidth;
    public int deviceHeight;
    private AsyncImageLoader imageLoader;
    private WatermarkLayout watermark;
    /**
     * When true, createPlayer hands mPlayAuth to the watermark layer, and every progress tick
     * re-applies the watermark.
     */
    public boolean isShowWatermark = true;
    public boolean isCast = false;
    public PlayAuth mPlayAuth;
    /**
     * Passed, together with the display view's current width and height, to applyWatermark on
     * every tick.
     */
    public String watermarkX = "";
    public String watermarkY = "";
    /**
     * Cached text of ExoHelper.isDrmSupported, filled only by ticks that have a debug view. An
     * empty value means it has not been queried yet.
     */
    public String isDrmSupported = "";
    /**
     * Pending percentage marks. reportRate fires and removes at most one per tick, so several
     * marks passed at once go out on consecutive ticks.
     */
    public final List<Report> reports = new ArrayList<>();

    /**
     * Start position given to the next view built by setVideoUrl. It is reset to 0 after each
     * non-empty load attempt, so it applies to one load only.
     */
    public int bookmark;
    public long prepareCostTime;

    public long serverAuthStartTime;
    /**
     * Shown in the debug overlay text. This class only reads it.
     */
    public long serverAuthCostTime;

    public BasePlayerCore() {
        Logger.debug(TAG_OPERATING, "construction:" + this);
    }

    /**
     * 播放状态放生改变
     *
     * @param state
     * @param arg1
     */
    public abstract boolean notifyVideoInfo(int state, int arg1);

    /**
     * 缓冲
     *
     * @param percent
     */
    public abstract void notifyBufferingUpdate(int percent);

    /**
     * 视频播放完毕
     */
    public abstract void notifyVideoComplete();

    /**
     * 视频加载失败
     */
    public abstract boolean notifyVideoError(int what, int extra, String errorMsg);

    /**
     * 视频加载完成
     */
    public abstract void notifyVideoPrepared(IMediaPlayer mp);

    /**
     * 视频尺寸改变
     */
    public abstract void notifyVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen);

    /**
     * 拖动完成
     */
    public abstract void notifySeekComplete(IMediaPlayer mp);

    /**
     * Receives a mark's percent once playback reaches it. Each mark is removed after delivery, so
     * it arrives at most once.
     */
    public abstract void notifyReport(int percented);

    /**
     * Connects the fresh view's callbacks to the abstract hooks. Prepared starts the tick. Error
     * and completion stop it before the subclass is notified, so no tick runs on a finished or
     * failed player. The booleans returned by notifyVideoInfo and notifyVideoError go back to the
     * player as the listener results.
     */
    private void bindPlayerListener() {
        this.ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                notifyVideoPrepared(mp);
                startProgressUpdate();
            }
        });

        this.ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Logger.debug(TAG, "setOnInfoListener/what=" + what + "/extra=" + extra);
                return notifyVideoInfo(what, extra);
            }
        });

        this.ijkVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });

        this.ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra, String errorMsg) {
                stopProgressUpdate();
                Logger.error(TAG, "what=" + what + "/extra=" + extra);
                return notifyVideoError(what, extra, errorMsg);
            }
        });

        this.ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                Logger.debug(TAG, "onVideoComplete");
                stopProgressUpdate();
                notifyVideoComplete();
            }
        });

        this.ijkVideoView.setOnSeekCompleteListener((e) -> {
            notifySeekComplete(e);
        });

        this.ijkVideoView.setOnVideoSizeChangedListener((e, width, height, sarNum, sarDen) -> {
            notifyVideoSizeChanged(e, width, height, sarNum, sarDen);
        });
    }

    /**
     * Releases any previous view and clears the container, which also drops the old watermark and
     * debug views. It then stacks the layers at fixed indices: video at 0, watermark at 1, and
     * debug text at 2 when enabled. Listeners are bound last. Every setVideoUrl call comes through
     * here, so each load gets a new view.
     */
    private void createPlayer() {
        long start = System.currentTimeMillis();
        Logger.debug(TAG, "createPlayer start");
        if (this.ijkVideoView != null) {
            this.ijkVideoView.release(true);
            Logger.debug(TAG, "release old player");
        }

        this.displayView.removeAllViews();

        this.ijkVideoView = new IjkVideoView(this.context);
        ViewGroup.LayoutParams surParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.ijkVideoView.setLayoutParams(surParams);
        Logger.debug(TAG, "create new player");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.displayView.addView(this.ijkVideoView, 0);
        this.watermark = new WatermarkLayout(this.context);
        //水印
        this.displayView.addView(this.watermark, 1, params);
        if (this.isShowWatermark) {
            // The test watermark is written into mPlayAuth itself, so it stays on that auth object
            // for later loads.
            if (isDisplayTestWatermark() && this.mPlayAuth != null) {
                Logger.debug(TAG, "enable test watermark");
                this.mPlayAuth.watermark = WatermarkProvider.getTestWatermark();
            }
            this.watermark.setPlayAuth(this.mPlayAuth);
        }
        if (Settings.getInstance().isShowDebugInfo()) {
            this.logTextView = new TextView(this.context);
            this.logTextView.setTextSize(12);
            RelativeLayout.LayoutParams logParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            logParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logParams.rightMargin = DensityUtils.dp2px(this.context, 40);
            this.displayView.addView(this.logTextView, 2, logParams);
        }
        bindPlayerListener();
        Logger.debug(IjkVideoView.TAG, "createPlayer end,cast time:" + (System.currentTimeMillis() - start));
    }

    /**
     * 视频播放对外接口
     */
    public void setVideoUrl(String url, Object string) {
        // An empty or null URL only logs. No player is built and bookmark is left unchanged.
        if (!TextUtils.isEmpty(url)) {
            try {
                createPlayer();
                this.ijkVideoView.setBookmark(this.bookmark);
                Logger.debug(TAG, "setVideoUrl bookmark:" + this.bookmark);
                // The speed monitor is given this app's uid before playback starts.
                this.netSpeedRate.setUid(this.context.getApplicationInfo().uid);
                // The second argument is passed through to setVideoURI unchanged.
                this.ijkVideoView.setVideoURI(Uri.parse(url), string);
            } catch (Exception e) {
                Logger.error(TAG, "player setVideoUrl Exception:" + e.getMessage());
            } finally {
                // Runs whether or not the load succeeded. A retry therefore starts from 0 unless
                // bookmark is set again.
                this.bookmark = 0;
            }
        } else {
            Logger.error(TAG, "player setVideoUrl isEmpty");
        }
    }


    /**
     * 初始化播放器
     *
     * @param context
     */
    public void initialization(Context context) {
        // initLogger runs before the context check, so the subclass logger is ready even when the
        // check throws.
        long startTime = System.currentTimeMillis();
        initLogger();
        Logger.debug(TAG_OPERATING, "init start");
        this.context = context;
        if (this.context == null) {
            Logger.error(TAG, "player init is wrong , context is null");
            throw new NullPointerException("player init is wrong , context is null");
        }
        if (TextUtils.isEmpty(BasePlayerCore.REPORT_UV)) {
            BasePlayerCore.REPORT_UV = UUID.randomUUID().toString();
        }
        Utils.init(context);
        Logger.debug(TAG, "init report_uv:" + BasePlayerCore.REPORT_UV);
        initView();
        Logger.debug(TAG_OPERATING, "init end ,cost (ms):" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Creates the speed monitor, reads the screen size, and creates the disk-cached image
        // loader that the watermark uses. The container is made non-focusable, and
        // FOCUS_BLOCK_DESCENDANTS keeps the video and overlay children from taking focus.
        this.netSpeedRate = new NetSpeedMonitor();
        this.deviceWidth = DeviceUtils.getScreenWidth(this.context);
        this.deviceHeight = DeviceUtils.getScreenHeight(this.context);
        Logger.debug(TAG, "deviceWidth :" + this.deviceWidth);
        Logger.debug(TAG, "deviceHeight :" + this.deviceHeight);
        this.imageLoader = new AsyncImageLoader(context);
        imageLoader.setDiskCacheEnabled(true);
        this.displayView = new RelativeLayout(this.context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.displayView.setLayoutParams(params);
        this.displayView.setFocusable(false);
        this.displayView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /***
     * 释放播放器资源
     */
    public void releasePlayer() {
        Logger.debug(TAG, "releasePlayer");
        stopProgressUpdate();
        // Clearing the watermark touches views, so off the main thread it is posted to the display
        // view instead. That posted clear may run after this method returns, while the view
        // release below is not posted.
        if (IjkVideoView.isMainThread()) {
            if (this.watermark != null) {
                this.watermark.clearWatermark();
            }
        } else if (this.displayView != null) {
            this.displayView.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    if (watermark != null) {
                        watermark.clearWatermark();
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }

            });
        }

        if (this.imageLoader != null) {
            this.imageLoader.clearCache();
        }

        if (this.ijkVideoView != null) {
            this.ijkVideoView.release(true);
            Logger.debug(TAG, "release player");
        }
    }

    /**
     * Reloads the current view's URI through setVideoUrl, which builds a brand-new view. Playback
     * starts from bookmark if one was set, otherwise from 0.
     */
    public void replay() {
        if (this.ijkVideoView != null) {
            this.setVideoUrl(this.ijkVideoView.mUri.toString(), null);
        }
    }

    /**
     * One tick of the progress loop. It reposts itself every 50 ms until stopProgressUpdate
     * removes it, until it returns early, or while displayView is null.
     */
    private final Runnable updateProgressAction = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);

            // A missing view ends the loop without reposting.
            if (ijkVideoView == null) {
                Logger.log("ijkVideoView == null");
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            // For this product and platform pair, completion is detected here, when position
            // reaches a positive duration. The loop stops, the view is released and
            // notifyVideoComplete is called from this tick.
            if (DeviceConfig.productId.equals("18")
                    && DeviceConfig.platform.equals(Constants.TV)) {
                if (ijkVideoView.getDuration() > 0 && ijkVideoView.getCurrentPosition() >= ijkVideoView.getDuration()) {
                    stopProgressUpdate();
                    ijkVideoView.release(true);
                    Logger.debug(TAG, "updateProgressAction onVideoComplete");
                    notifyVideoComplete();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
            }

            //开始播放才执行
            if (isShowWatermark) {
                // Re-applied every tick with the container's current size, so the watermark tracks
                // resizes.
                watermark.applyWatermark(displayView.getWidth(), displayView.getHeight(), watermarkX, watermarkY,
                        imageLoader);
            }
            // Marks are only checked while the player reports playing.
            if (ijkVideoView.isPlaying()) {
                reportRate(ijkVideoView.getCurrentPosition());
            }
            // The debug overlay exists only when createPlayer found debug info enabled.
            if (logTextView != null && ijkVideoView != null) {
                if (TextUtils.isEmpty(isDrmSupported)) {
                    isDrmSupported = String.valueOf(ExoHelper.isDrmSupported());
                }
                String others = "serverAuthCostTime:" + serverAuthCostTime;
                others += " isDrmSupported:" + isDrmSupported;
                if (mPlayAuth != null) {
                    others += mPlayAuth.getLogInfo(ijkVideoView.mUri.toString());
                }
                logTextView.setText(DebugInfoFormatter.format(ijkVideoView, context, others,
                        ijkVideoView.buildResolution()));
            }
            if (displayView != null) {
                // Reposting is the last step, so an early return above ends the loop.
                displayView.postDelayed(this, UPDATE_PROGRESS_DELAY_MILLIS);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    private void startProgressUpdate() {
        Logger.debug(TAG, "startProgressUpdate");
        // Removing any pending tick first keeps a repeated prepare from running two loops at once.
        stopProgressUpdate();
        if (displayView != null) {
            displayView.post(updateProgressAction);
        }
    }

    private void stopProgressUpdate() {
        Logger.debug(TAG, "stopProgressUpdate");
        if (displayView != null) {
            // Removes only queued ticks of updateProgressAction. A tick already running still
            // finishes and may repost itself.
            displayView.removeCallbacks(updateProgressAction);
        }
    }

    /**
     * bitrate单位为b
     *
     * @param mediaInfo
     * @param quality
     * @return
     */
    public static int resolutionToBitrate(MediaInfo mediaInfo, int quality) {
        // The map value is scaled by 1000, so "2500" for the given quality returns 2500000. A
        // missing, empty or non-numeric entry falls through to the value below.
        String bitrateStr = mediaInfo.hxResolutionMap.get(quality);

        if (!TextUtils.isEmpty(bitrateStr)) {
            int bitrate = 0;
            try {
                bitrate = Integer.parseInt(bitrateStr);
                return 1000 * bitrate;
            } catch (NumberFormatException e) {
                Logger.error(TAG, "resolutionToBitrate error:" + e.getMessage());
            }

        }

        // 如果取不到bitrate，默认取最大值
        return Integer.MAX_VALUE;
    }

    /**
     * 初始化日志类
     */
    public abstract void initLogger();

    /**
     * 是否显示测试水印
     */
    public boolean isDisplayTestWatermark() {
        return false;
    }

    /**
     * 数据需求汇报
     */
    public static class Report {
        // 既percent/100总播放时长
        public int percents;
        // isNeedReport是否要进行数据汇报
        public boolean isNeedReport = true;

        /**
         * 构造方法
         *
         * @param percented
         */
        public Report(int percented) {
            // A whole percent of total duration, reached or passed in reportRate.
            this.percents = percented;
        }

    }

    /**
     * Turns position into a whole percent of duration using integer division: position 45300 with
     * duration 90000 gives 4530000/90000, which is 50. An empty list or a non-positive duration
     * returns at once. The loop walks the list in order, fires the first pending mark at or below
     * the percent, and stops there.
     */
    private void reportRate(long positon) {
        if (reports.size() == 0) {
            return;
        }
        long totalDurtion = ijkVideoView.getDuration();
        if (totalDurtion <= 0) {
            return;
        }
        int percent = (int) (positon * 100 / totalDurtion);
        int isNeedRemovePercent = -1;
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).isNeedReport && (percent >= reports.get(i).percents)) {
                notifyReport(reports.get(i).percents);
                reports.get(i).isNeedReport = false;
                Logger.debug(TAG, "percent: " + percent + "   reports:" + reports.size());
                isNeedRemovePercent = i;
                break;
            }
        }
        if (isNeedRemovePercent != -1) {
            // The mark is removed after the loop ends, so indexes stay valid while scanning.
            reports.remove(isNeedRemovePercent);
        }
    }

    public void doWithUrlPlay(MediaInfo mediaInfo, PlayAuth playAuth, int reSeek) {

        // A Widevine override left by the previous call is undone first, but only if the setting
        // is still 3.
        int currentPlayer = Settings.getInstance().getPlayer();
        if(switchPlayType &&  currentPlayer == 3) {

            //如果切换播放器，则更换会老的。
            Settings.getInstance().setPlayer(oldPlayerType);
            switchPlayType = false;
        }
        // Link types 1 and 2 use the normal path, 0 private encryption, and 3 DRM. Any other value
        // starts nothing.
        switch (playAuth.link_type) {
            case 1:
            case 2:
                doWithNormal(mediaInfo, playAuth, reSeek);
                break;
            case 0: //private encryption
                doWithPrivateEncryption(mediaInfo, playAuth, reSeek);
                break;
            case 3:// drm
                String abDrm = "2";
                //1：播放marlin   2：播放widevine
                if (!Settings.getInstance().isEnforceMarlinDrm() && ExoHelper.isDrmSupported()) {
                    abDrm = "2";
                } else {
                    abDrm = "1";
                }

                if ("2".equals(abDrm)) {

                    //能播放widevine的情况才切换播放器。
                    oldPlayerType = Settings.getInstance().getPlayer();
                    if(oldPlayerType != 3) {

                        switchPlayType = true;
                        Settings.getInstance().setPlayer(3);
                    }
                    doWithWidevine(mediaInfo, playAuth, reSeek);
                } else {
                    doWithIntertrust(mediaInfo, playAuth, reSeek);
                }

                break;
        }
    }


    /**
     * Playback paths chosen by doWithUrlPlay. Their int argument is doWithUrlPlay's reSeek value.
     */
    public abstract void doWithPrivateEncryption(MediaInfo mInfo, PlayAuth mPlayAuth, int clarity);

    public abstract void doWithNormal(MediaInfo mInfo, PlayAuth mPlayAuth, int clarity);

    public abstract void doWithWidevine(MediaInfo mInfo, PlayAuth mPlayAuth, int clarity);

    public abstract void doWithIntertrust(MediaInfo mInfo, PlayAuth mPlayAuth, int clarity);

}
