/*
 * Drives one video player: prepare parses media and extra info and starts authentication,
 * authenticationSuccess turns the returned cdn and hx streams into StreamInfo entries and a
 * default choice, and toPlay or switchResolution release the player and load the chosen stream's
 * URL through doWithUrlPlay, which takes a normal, proxied or Widevine path. Events from the media
 * player come back through the notify methods, which move mCurrentState and forward to the
 * registered listeners. mIsErrorState, set after an error is reported, silences most listener
 * calls until prepare, replay, switchResolution or notifyVideoPrepared clears it.
 * defaultResolution and logLevel are static, so setProperties on one instance affects all of them.
 */
package com.garlatia.lib.core;

import android.content.Context;
import android.os.Build;
import android.view.View;

import logging.Logger;

import auth.AuthenticationHelper;

import callback.AuthenticationListener;

import com.google.android.exo2player.drm.DefaultDrmSessionManager;
import com.google.android.exo2player.drm.HttpMediaDrmCallback;
import com.google.android.exo2player.drm.FrameworkMediaCrypto;
import com.google.android.exo2player.drm.FrameworkMediaDrm;
import com.google.android.exo2player.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exo2player.util.Util;
import com.garlatia.baseplayer.player.Settings;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.baseplayer.player.model.Stream;
import com.garlatia.frame.playersdk.IPlayerCore;
import com.garlatia.frame.playersdk.OnAuthorizeResultListener;
import com.garlatia.frame.playersdk.OnErrorListener;
import com.garlatia.frame.playersdk.OnVideoCompleteListener;
import com.garlatia.frame.playersdk.OnVideoFirstFrameListener;
import com.garlatia.frame.playersdk.OnVideoLoadingListener;
import com.garlatia.frame.playersdk.OnVideoPreparedListener;
import com.garlatia.frame.playersdk.OnVideoResolutionAutoChangedListener;
import com.garlatia.frame.playersdk.OnVideoResolutionChangedListener;
import com.garlatia.frame.playersdk.OnVideoResolutionChangingListener;
import com.garlatia.frame.playersdk.OnVideoStartPlayingListener;
import com.garlatia.frame.playersdk.PlayErrorCode;
import com.garlatia.frame.playersdk.PlayerVideoInfo;
import com.garlatia.frame.playersdk.StreamInfo;
import com.garlatia.lib.base.BasePlayerCore;
import com.garlatia.lib.model.ExtraInfo;
import com.garlatia.lib.model.MediaInfo;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import printer.LogPrinter;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;

import tv.danmaku.ijk2.media.player.ExoHelper;
import tv.danmaku.ijk2.media.player.IMediaPlayer;

import sdk.VideoInfoUpdater;
import appconfig.DeviceConfig;

import parser.MediaInfoParser;

import app.text.Md5Util;

/**
 * <p>Description:  IPlayer内核实现  </p>
 */
public class PlayerCore extends BasePlayerCore implements IPlayerCore, AuthenticationListener {

    /**
     * Holds the code of the last cdn stream added. buildDefaultStreamInfo treats this as the
     * highest cdn resolution. Each instance keeps its own.
     */
    private String maxResolutionKey = "";
    /**
     * Holds the code of the last hx stream added. It is treated as the highest hx resolution and
     * is kept per instance in the same way.
     */
    private String maxHResolutionKey = "";

    /**
     * 默认最高清晰度
     */
    private static final int DEFAULT_RES_MAX = -2;
    /**
     * currentPlayType is PLAY after toPlay and SWITCH_RESOLUTION after switchResolution;
     * notifyVideoPrepared and notifyVideoInfo read it to pick the prepared or resolution-changed
     * callbacks, and the buffering-end event sets it back to PLAY.
     */
    private static final int PLAY = 1;
    private static final int SWITCH_RESOLUTION = 2;

    /**
     * 默认分辨率
     */
    private static int defaultResolution = DEFAULT_RES_MAX;

    /**
     * Filled by prepare from the mediaInfo string; its resolutionMap maps each stream code to its
     * StreamInfo for the current authentication.
     */
    private MediaInfo mMediaInfo; //媒资信息
    /**
     * Codes follow getPlayerStatusText: 0 idle, 1 authorizing, 5 preparing, 6 first-frame
     * buffering, 7 buffering, 8 playing, 9 paused, 10 suspended, 11 complete, 12 released. While
     * it is 1, start, pause, seekTo, onActivityStart and the two-argument prepare return early; 10
     * and 12 make notifyVideoInfo and notifyVideoError drop events.
     */
    private int mCurrentState = 0; // 当前播放状态
    /**
     * Set by notifyVideoError; while true, listener callbacks guarded by it are skipped. prepare,
     * replay, switchResolution and notifyVideoPrepared reset it to false.
     */
    private boolean mIsErrorState = false;
    /**
     * Set by notifyVideoComplete and cleared by notifyVideoPrepared; replay uses it to restart
     * from 0 instead of from the current position.
     */
    private boolean mIsCompletionState = false;
    private StreamInfo mCurrentStreamInfo;  // 当前清晰度信息
    /**
     * Set by switchResolution to the stream that was playing just before mCurrentStreamInfo is
     * replaced.
     */
    private StreamInfo mOldStreamInfo; // 旧的清晰度信息
    /**
     * Created in init, so before init is called executePlayLogic finds it null and builds no
     * streams.
     */
    private PlayerVideoInfo mPlayerVideoInfo;  // 清晰度信息

    /**
     * Updated only when a view exists; notifyVideoPrepared applies it again after a resolution
     * switch so the new stream keeps the chosen speed.
     */
    private float currentSpeed = 1.0f;  // setSpeed值
    private int currentPlayType = PLAY;
    /**
     * Volume on the view's 0.0 to 1.0 scale, saved by setMute(true) and written back by
     * setMute(false).
     */
    private float resumeVolume;
    /**
     * Static and shared by all instances; initLogger passes it to Logger, and a value of 0 also
     * turns on debug info in Settings.
     */
    public static int logLevel = 1; // 日志级别

    private OnErrorListener onErrorListener; // 错误回调
    private OnAuthorizeResultListener onAuthorizeResultListener; // 鉴权回调
    private OnVideoPreparedListener onVideoPreparedListener; // 视频准备就绪回调
    private OnVideoResolutionChangedListener onVideoResolutionChangedListener; // 视频清晰度切换完成回调
    private OnVideoResolutionChangingListener onVideoResolutionChangingListener; // 视频清晰度切换中回调
    private OnVideoStartPlayingListener onVideoStartPlayingListener; // 视频实际开始播放回调
    private OnVideoLoadingListener onVideoLoadingListener; // 视频加载回调
    private OnVideoCompleteListener onVideoCompleteListener; // 视频播放完成回调
    private OnVideoFirstFrameListener onVideoFirstFrameListener;// 视频第一帧时候的回调
    // 快进结束
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    /**
     * When true, getPlayerStatus returns 7 and getPlayerStatusText returns VIDEO_BUFFERING,
     * whatever mCurrentState holds.
     */
    public boolean isBuffering = false;

    /**
     * Passed to onVideoStartPlaying; set true at each render start outside a resolution switch and
     * set false after the first buffering-end start report.
     */
    public boolean isFirstFrame = true;
    /**
     * Built by doWithWidevine and passed again by replay; setVideoUrl sets it to null whenever a
     * load is made without a DRM manager.
     */
    public DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

    public PlayerCore() {
        // Runs on every construction, before init.
        ExoHelper.init();
    }

    //2.鉴权成功，解析播放逻辑
    public void executePlayLogic(PlayAuth playAuth) {
        // Reads mPlayAuth rather than the argument; authenticationSuccess stores playAuth into
        // mPlayAuth before calling here, so both are the same object. Clearing the map drops the
        // codes of any earlier authentication, so checkStreamInfo accepts only streams from this
        // one.
        mMediaInfo.hxut = mPlayAuth.hxut;
        mMediaInfo.resolutionMap.clear();
        if (mPlayerVideoInfo != null) {
            // processStreamInfo must run first, because it fills resolutionMap and the two max
            // keys that buildDefaultStreamInfo reads.
            processStreamInfo(playAuth);
            buildDefaultStreamInfo();
        } else {
            Logger.error("HXPlayerCore", "No stream is returned");
        }

    }

    private void processStreamInfo(PlayAuth playAuth) {
        updateVideoInfo(playAuth.cdn_stream, playAuth.hx_stream);
        Logger.debug("HXPlayerCore", "allDefinitions:" + mPlayerVideoInfo.allDefinitions.toString());
        Logger.debug("HXPlayerCore", "streamInfos:" + mPlayerVideoInfo.streamInfos.toString());
        Logger.debug("HXPlayerCore", "hgDefinitions:" + mPlayerVideoInfo.hgDefinitions.toString());
        Logger.debug("HXPlayerCore", "hgStreamInfos:" + mPlayerVideoInfo.hgStreamInfos.toString());
    }

    /**
     * cdn 流的清晰度序号从 0 开始，hx 流的序号接在 cdn 流之后
     */
    private void updateVideoInfo(List<Stream> cdnStreams, List<Stream> hxStreams) {
        // Example with 3 cdn and 2 hx streams: cdn entries get resolution 0, 1, 2 and
        // allDefinitions 0, 1, 2; hx entries get resolution 3, 4 and hgDefinitions 0, 1.
        mPlayerVideoInfo.streamInfos = new ArrayList<>();
        mPlayerVideoInfo.allDefinitions = new ArrayList<>();
        // Reset so a code from an earlier authentication cannot be picked as the highest stream
        // when this one has no streams of that kind.
        maxResolutionKey = "";
        maxHResolutionKey = "";
        // Starts at -1 so that with no cdn streams the hx resolutions begin at 0, which matches
        // getPlayUrl, where a cdn length of 0 makes hxIndex equal the position.
        int lastCdnIndex = -1;
        if (cdnStreams != null && cdnStreams.size() > 0) {
            for (int i = 0; i < cdnStreams.size(); i++) {
                Stream stream = cdnStreams.get(i);
                StreamInfo info = new StreamInfo();
                info.resolution = i;
                info.extraInfo = stream.tips;
                info.tips = stream.tips;
                info.tips_desc = stream.tips_desc;
                info.audio_channel = stream.audio_channel;
                info.code = stream.code;
                info.tips_defpic = stream.tips_defpic;
                info.tips_pic = stream.tips_pic;
                info.screen_limit = stream.screen_limit;
                info.special_tips = stream.special_tips;
                info.vsource = stream.vsource;
                info.video_range = stream.video_range;
                info.video_codec = stream.video_codec;
                info.video_quality = stream.video_quality;
                mPlayerVideoInfo.streamInfos.add(info);
                mPlayerVideoInfo.allDefinitions.add(Integer.valueOf(i));
                String code = stream.code;
                // Keyed by code, so a second stream with the same code replaces the first in the
                // map while both stay in streamInfos.
                mMediaInfo.resolutionMap.put(code, info);
                // Overwritten on each pass, so the "highest" cdn stream is simply the last one in
                // the list order returned by the server.
                maxResolutionKey = code;
                Logger.debug("HXPlayerCore",
                        String.format("add stream tips:%s audio_channel:%s", stream.tips, stream.audio_channel));
                lastCdnIndex = i;
            }
        }
        if (hxStreams != null && hxStreams.size() > 0) {
            // The hg lists are replaced only when hx streams are present; otherwise hgDefinitions
            // and hgStreamInfos keep whatever they held before.
            mPlayerVideoInfo.hgDefinitions = new ArrayList<>();
            mPlayerVideoInfo.hgStreamInfos = new ArrayList<>();
            for (int i = 0; i < hxStreams.size(); i++) {
                Stream stream = hxStreams.get(i);
                StreamInfo info = new StreamInfo();
                // Continues the numbering after the cdn streams, so this global index is what
                // getPlayUrl later maps back to a list and position.
                info.resolution = lastCdnIndex + 1 + i;
                info.tips = stream.tips;
                info.tips_desc = stream.tips_desc;
                info.audio_channel = stream.audio_channel;
                info.code = stream.code;
                info.tips_defpic = stream.tips_defpic;
                info.tips_pic = stream.tips_pic;
                info.screen_limit = stream.screen_limit;
                info.special_tips = stream.special_tips;
                info.vsource = stream.vsource;
                info.video_range = stream.video_range;
                info.video_codec = stream.video_codec;
                info.video_quality = stream.video_quality;
                mPlayerVideoInfo.hgStreamInfos.add(info);
                // Holds the index inside the hx list, not the global resolution set just above.
                mPlayerVideoInfo.hgDefinitions.add(Integer.valueOf(i));
                String code = stream.code;
                mMediaInfo.resolutionMap.put(code, info);
                maxHResolutionKey = code;
                Logger.debug("HXPlayerCore",
                        String.format("add stream tips:%s audio_channel:%s", stream.tips, stream.audio_channel));
            }
        }
    }

    /**
     * 根据设置的 defaultResolution 从 map 中选取清晰度，未设置时取最高清晰度
     */
    private void buildDefaultStreamInfo() {
        mCurrentStreamInfo = new StreamInfo();
        // The two lookups give the last cdn and last hx entries; either can be null when that kind
        // of stream was not returned.
        StreamInfo finallyMaxResolutionIndex = (StreamInfo) mMediaInfo.resolutionMap.get(maxResolutionKey);
        StreamInfo finallyMaxHResolutionIndex = (StreamInfo) mMediaInfo.resolutionMap.get(maxHResolutionKey);
        // 默认初始化清晰度处理
        if (PlayerCore.defaultResolution == DEFAULT_RES_MAX) {
            mCurrentStreamInfo =
                    finallyMaxHResolutionIndex != null ? finallyMaxHResolutionIndex : finallyMaxResolutionIndex;
        } else {
            // defaultResolution is turned into a string and matched against stream codes, not
            // resolution indexes: a value of 3 looks up code "3". When that code is absent, the
            // fallback prefers the last cdn stream, the reverse of the branch above.
            if (!mMediaInfo.resolutionMap.containsKey("" + defaultResolution)) {
                mCurrentStreamInfo =
                        finallyMaxResolutionIndex != null ? finallyMaxResolutionIndex : finallyMaxHResolutionIndex;
                Logger.debug("HXPlayerCore", "does not include current resolution :" + defaultResolution + ",replaced with " +
                        "finallyMaxResolutionIndex:" + (mCurrentStreamInfo == null ? "null" :
                        mCurrentStreamInfo.toString()));
            } else {
                mCurrentStreamInfo = (StreamInfo) mMediaInfo.resolutionMap.get("" + defaultResolution);
            }
        }
        Logger.debug("HXPlayerCore", "current resolution :" + (mCurrentStreamInfo != null ?
                mCurrentStreamInfo.toString() : "null"));
    }

    /**
     * Validates a stream before loading: it must be non-null, media info and auth must exist, and
     * its code must be one returned by the current authentication; a missing code reports "0120"
     * to the auth listener unless an error is already pending.
     */
    private boolean checkStreamInfo(StreamInfo targetStreamInfo) {
        if (targetStreamInfo == null) {
            Logger.error("HXPlayerCore", "targetStreamInfo null");
            return false;
        }
        if (mMediaInfo == null) {
            Logger.error("HXPlayerCore", "mMediaInfo null");
            return false;
        }
        if (mPlayAuth == null) {
            Logger.error("HXPlayerCore", "mPlayAuth null");
            return false;
        }

        // 目标清晰度不在鉴权返回的清晰度中时，通知鉴权回调并放弃播放
        if (!mMediaInfo.resolutionMap.containsKey(targetStreamInfo.code)) {
            Logger.error("HXPlayerCore", "player definition not exist");
            if (onAuthorizeResultListener != null && !mIsErrorState) {
                onAuthorizeResultListener.onAuthorizeResult(this, "0120");
            }
            return false;
        }


        return true;
    }

    /**
     * Used by switchResolution: besides the single-stream checks it refuses a target with the same
     * resolution index as the current stream, so a switch to the playing stream does nothing and
     * fires no callback.
     */
    private boolean checkStreamInfo(StreamInfo currentStreamInfo, StreamInfo targetStreamInfo) {
        if (currentStreamInfo == null) {
            Logger.error("HXPlayerCore", "currentStreamInfo null");
            return false;
        }
        if (checkStreamInfo(targetStreamInfo)) {
            if (currentStreamInfo.resolution == targetStreamInfo.resolution) // 当前处于播放目标清晰度
            {
                Logger.error("HXPlayerCore", "currentStreamInfo equal targetStreamInfo");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 多清晰度调用
     */
    public void toPlay() {
        // mCurrentStreamInfo is null when buildDefaultStreamInfo found no stream, and the check
        // stops the load in that case.
        if (checkStreamInfo(mCurrentStreamInfo)) {
            currentPlayType = PLAY;
            // The old player is released first, then the current stream's resolution index is
            // passed on to pick its URL.
            releasePlayer();
            doWithUrlPlay(mMediaInfo, mPlayAuth, mCurrentStreamInfo.resolution);
        }
    }

    @Override
    public float[] getPlaySpeedList() {
        Logger.debug("PlayerOperating", "getPlaySpeedList");
        return new float[]{0.5f, 0.75f, 1.00f, 1.5f, 2.0f};
    }

    @Override
    public float getCurrentPlaySpeed() {
        Logger.debug("PlayerOperating", "getCurrentPlaySpeed");
        // Reports 1.00 when no view exists.
        return this.ijkVideoView != null ?
                this.ijkVideoView.getCurrentPlaySpeed() : 1.00f;
    }

    @Override
    public int getBufferPosition() {
        return this.ijkVideoView == null ? 0 : this.ijkVideoView.getBufferedPosition();
    }

    @Override
    public String getVersion() {
        Logger.debug("PlayerOperating", "getVersion");
        return DeviceConfig.sdkVersion;
    }

    @Override
    public int getPlayerStatus() {
        // The buffering flag wins over mCurrentState, and 7 is the same code getPlayerStatusText
        // names VIDEO_BUFFERING.
        Logger.debug("PlayerOperating", "getPlayerStatus:" + getPlayerStatusText());
        if (isBuffering) {
            return 7; // VIDEO_BUFFERING
        }
        return mCurrentState;
    }

    public boolean isPlaying() {
        return this.ijkVideoView == null ? false : this.ijkVideoView.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return this.ijkVideoView == null ? 0 : this.ijkVideoView.getCurrentPosition();
    }

    public int getDuration() {
        int duration = this.ijkVideoView == null ? 0 : this.ijkVideoView.getDuration();
        Logger.debug("PlayerOperating", "getDuration:" + duration);
        return duration;
    }

    @Override
    public long getLoadingSpeed() {
        // A view reading of -1 means it has no speed of its own; the value then comes from
        // netSpeedRate for this app's uid. With no view the result is 0.
        long vloadingSpeed = 0;
        if (this.ijkVideoView == null) {
            vloadingSpeed = 0;
        } else if (this.ijkVideoView.getLoadingSpeed() == -1) {
            vloadingSpeed = netSpeedRate.getNetSpeed(context.getApplicationInfo().uid);
        } else {
            vloadingSpeed = this.ijkVideoView.getLoadingSpeed();
        }

        Logger.debug("PlayerOperating", "getLoadingSpeed:" + vloadingSpeed);
        return vloadingSpeed;
    }

    @Override
    public int getVolume() {
        Logger.debug("PlayerOperating", "getVolume");
        // Converts the view's 0.0 to 1.0 volume to a percentage, truncating: 0.755 becomes 75.
        return this.ijkVideoView != null ?
                (int) (this.ijkVideoView.getVolume() * 100) : 0;
    }

    public StreamInfo getOldResolution() {
        return mOldStreamInfo;
    }

    @Override
    public StreamInfo getCurrentResolution() {
        Logger.debug("PlayerOperating", "getCurrentResolution:"
                + (mCurrentStreamInfo != null ? String.valueOf(mCurrentStreamInfo.resolution) : "null"));
        return mCurrentStreamInfo;
    }

    @Override
    public PlayerVideoInfo getCurrentVideoInfo() {
        return mPlayerVideoInfo;
    }

    public PlayAuth getCurrentPlayAuth() {
        return mPlayAuth;
    }

    public String convertCodeMessage(String code) {
        // Looks up a PlayErrorCode constant by value through reflection, returning its field name,
        // or an empty string when no field matches.
        Field[] fields = PlayErrorCode.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // The fields are read as static values, so the argument to get is not used as an
                // instance; each field must hold a String for the cast.
                if (code.equals((String) field.get(PlayErrorCode.class))) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                Logger.error("HXPlayerCore", "convertCodeMessage exception" + e.getMessage());
            }
        }
        return "";
    }

    public String getPlayerStatusText() {
        if (isBuffering) {
            return "VIDEO_BUFFERING";
        }

        // Any code not listed, including 0, is reported as IDLE.
        switch (mCurrentState) {
            case 99:
                return "UN_INIT_SDK";
            case 1:
                return "AUTHORIZING";
            case 5:
                return "PREPARING";
            case 6:
                return "FIRST_FRAME_BUFFERING";
            case 7:
                return "VIDEO_BUFFERING";
            case 8:
                return "VIDEO_PLAYING";
            case 9:
                return "VIDEO_PAUSED";
            case 10:
                return "SUSPENDED";
            case 11:
                return "COMPLETE";
            case 12:
                return "RELEASED";
            default:
                return "IDLE";
        }
    }

    @Override
    public View getDisplayView() {
        Logger.debug("PlayerOperating", "getDisplayView");
        return displayView;
    }


    @Override
    public String setVolume(int percent) {
        Logger.debug("PlayerOperating", "setVolume:" + percent);
        if (this.ijkVideoView != null) {
            // Maps a percentage to the view's scale: 50 becomes 0.5f. The result is "0000" whether
            // or not a view exists.
            this.ijkVideoView.setVolume(((float) percent) / 100);
        }
        return "0000";
    }

    @Override
    public String setMute(boolean mute) {
        Logger.debug("PlayerOperating", "setMute:" + mute);
        if (this.ijkVideoView != null) {
            if (mute) {
                // The current volume is saved before it is zeroed, so unmuting returns to the
                // level in use at mute time.
                resumeVolume = this.ijkVideoView.getVolume();
                this.ijkVideoView.setVolume(0.0f);
            } else {
                this.ijkVideoView.setVolume(resumeVolume);
            }
        }
        return "0000";
    }

    @Override
    public String setAspectRatio(int mode) {
        Logger.debug("PlayerOperating", "setAspectRatio  aspectRatio:" + mode);
        // Modes 0, 1 and 2 map to aspect ratio codes 3, 0 and 1; without a view the code is stored
        // in Settings instead, and other modes are ignored.
        switch (mode) {
            case 0:
                if (this.ijkVideoView != null) {
                    this.ijkVideoView.setCurrentAspectRatio(3);
                } else {
                    Settings.getInstance().setAspectRatioMode(3);
                }

                break;
            case 1:
                if (this.ijkVideoView != null) {
                    this.ijkVideoView.setCurrentAspectRatio(0);
                } else {
                    Settings.getInstance().setAspectRatioMode(0);
                }

                break;
            case 2:
                if (this.ijkVideoView != null) {
                    this.ijkVideoView.setCurrentAspectRatio(1);
                } else {
                    Settings.getInstance().setAspectRatioMode(1);
                }

                break;
            default:
                break;
        }
        return "";
    }

    @Override
    public void initLogger() {
        // Reinitialises the logger each time, so a new logLevel from setProperties takes effect at
        // once.
        Logger.init(new LogPrinter(), logLevel);
        Settings.getInstance().setDebugInfo(logLevel == 0);
    }

    @Override
    public String setBufferStatus(boolean open) {
        Logger.debug("PlayerOperating", "setBufferStatus:" + open);
        return "0000";
    }

    @Override
    public String setProperties(int tag, Object value) {

        Logger.debug("PlayerOperating",
                "setProperties  key:" + tag + "  value:" + value);

        // Tag 1 sets the preferred stream code used by the next buildDefaultStreamInfo; tag 3 sets
        // the log level; tag 2 only logs.
        if (tag == 1) {
            String streamType = String.valueOf(value);
            try {
                // Static, so the value applies to every instance; a value that does not parse as
                // an integer leaves the previous setting in place.
                defaultResolution = Integer.parseInt(streamType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Logger.debug("HXPlayerCore", "set defaultResolution:" + defaultResolution);
        }

        if (tag == 3) {
            // The cast unboxes value, so it must be an Integer for tag 3.
            logLevel = (int) value;
            initLogger();
            Logger.debug("HXPlayerCore", "LOG_LEVEL:" + logLevel);
        }

        if (tag == 2) {
            Logger.debug("HXPlayerCore", "not support");
        }

        return "0000";
    }

    @Override
    public String setBookmark(int second) {
        Logger.debug("PlayerOperating", "setBookmark:" + second);
        bookmark = second;
        return "0000";

    }

    @Override
    public String init(Context mContext) {
        // The base class is initialised before PlayerVideoInfo exists; the result is "0000" in
        // every case.
        initialization(mContext);
        mPlayerVideoInfo = new PlayerVideoInfo();
        initItvListener();
        return "0000";
    }

    @Override
    public void release() {
        Logger.debug("PlayerOperating", "release");
        releasePlayer();
        // State 12 makes notifyVideoInfo and notifyVideoError ignore events arriving after
        // release.
        mCurrentState = 12; // RELEASED

    }

    @Override
    public void releasePlayer() {
        // Releases the player in the base class and then shuts down the error reporter through
        // closeSdkServer, so each reload or switch that calls this also stops that reporter.
        super.releasePlayer();
        closeSdkServer();
    }

    @Override
    public void seekTo(int second) {
        Logger.debug("PlayerOperating", "seekTo:" + second);
        // Seeking is refused while authorization is in progress.
        if (mCurrentState == 1) {
            Logger.debug("HXPlayerCore", "play current state AUTHORIZING,ignore seekTo");

            return;
        }
        if (this.ijkVideoView != null) {
            this.ijkVideoView.seekTo(second);
            // Playback is resumed after seeking; start itself does nothing while the state is 10.
            start();
        }
    }

    @Override
    public String setPlaySpeed(float speed) {
        Logger.debug("PlayerOperating", "setPlaySpeed speed:" + speed);
        if (this.ijkVideoView != null) {
            this.ijkVideoView.setPlaySpeed(speed);
            currentSpeed = speed;
        }
        return "0000";
    }

    @Override
    public void setVideoUrl(String url, Object drmManager) {
        // Each new load marks the state PREPARING, which also ends the AUTHORIZING block once a
        // stream is loaded.
        mCurrentState = 5; // PREPARING
        if (drmManager == null) {
            // Clearing it keeps replay from passing on a DRM manager left from an earlier Widevine
            // load.
            drmSessionManager = null;
        }
        super.setVideoUrl(url, drmManager);
    }

    @Override
    public void start() {
        Logger.debug("PlayerOperating", "start");
        if (mCurrentState == 1) {
            Logger.debug("HXPlayerCore", "play current state AUTHORIZING,ignore start");
            return;
        }
        // State 10 blocks start; play() does not check it, so onActivityStart can still resume
        // through play().
        if (this.ijkVideoView != null && mCurrentState != 10) {
            this.ijkVideoView.start();
        }
    }

    @Override
    public void onActivityStart(boolean bIsCanPlay, boolean bIsCanBuffering) {
        Logger.debug("PlayerOperating", "onActivityStart canPlay:" + bIsCanPlay + "  canBuffering:" + bIsCanBuffering);
        if (mCurrentState == 1) {
            Logger.debug("HXPlayerCore", "play current state AUTHORIZING,ignore onActivityStart");
            return;
        }
        if (this.ijkVideoView != null) {
            if (bIsCanPlay) {
                // When playing is not allowed the view is left as is and only the state is set to
                // paused.
                play();
            } else {
                mCurrentState = 9; // VIDEO_PAUSED
            }

            // bindingAfterSeek is skipped when Util.MODEL is "U4" or the platform is "256".
            if (!"U4".equals(Util.MODEL) && !DeviceConfig.platform.equals("256")) {
                this.ijkVideoView.bindingAfterSeek(getCurrentPosition());
            }
        }
    }

    @Override
    public void onActivityStop() {
        Logger.debug("PlayerOperating", "onActivityStop");
        if (this.ijkVideoView != null) {
            pause();
        }
        mCurrentState = 10; // SUSPENDED
    }

    @Override
    public void play() {
        Logger.debug("PlayerOperating", "play");
        if (this.ijkVideoView != null) {
            this.ijkVideoView.start();
            // The start listener fires only if the view reports playing right after start.
            if (isPlaying()) {
                if (this.onVideoStartPlayingListener != null && !mIsErrorState) {
                    this.onVideoStartPlayingListener.onVideoStartPlaying(this, isFirstFrame);
                }
            }
        }
        // The state becomes VIDEO_PLAYING even when no view exists.
        mCurrentState = 8; // VIDEO_PLAYING
    }

    @Override
    public void replay() {
        if (this.ijkVideoView == null) {
            return;
        }
        // prepare sets mUri to null before loading, so replay has nothing to reload until a URL
        // has been set.
        if (this.ijkVideoView.mUri != null) {
            mIsErrorState = false;

            Logger.debug("HXPlayerCore", "replay isCompletion:" + mIsCompletionState);
            // After completion the replay starts at 0; otherwise it resumes where playback stood.
            if (mIsCompletionState) {
                setBookmark(0);
            } else {
                Logger.debug("HXPlayerCore", "replay current position:" + getCurrentPosition());
                setBookmark(getCurrentPosition());
            }
            // Reloads the same URI with the current DRM manager, which is null unless the last
            // load was Widevine.
            setVideoUrl(ijkVideoView.mUri.toString(), drmSessionManager);
        }
    }

    @Override
    public void pause() {
        Logger.debug("PlayerOperating", "pause");

        // Pausing is refused while authorization is in progress.
        if (mCurrentState == 1) {
            Logger.debug("HXPlayerCore", "play current state AUTHORIZING,ignore pause");
            return;
        }
        if (this.ijkVideoView != null) {
            this.ijkVideoView.pause();
        }
        mCurrentState = 9; // VIDEO_PAUSED
    }

    @Override
    public void prepare(String mediaInfo, String extInfo) {
        Logger.debug("PlayerOperating", "prepare  mediaInfo:" + mediaInfo);
        Logger.debug("PlayerOperating", "prepare  extInfo:" + extInfo);

        // The error flag is cleared before the AUTHORIZING check, so it is reset even when this
        // call is then ignored.
        mIsErrorState = false;
        // A second prepare during authorization is dropped, and the earlier request continues.
        if (mCurrentState == 1) {
            Logger.debug("HXPlayerCore", "play current state AUTHORIZING,ignore prepare");
            return;
        }
        if (context == null) {
            Logger.error("HXPlayerCore", "context not null");

            return;
        }
        // A string that does not parse stops the call before any state changes, leaving the
        // current player running.
        mMediaInfo = MediaInfoParser.parseMediaInfo(mediaInfo);
        if (mMediaInfo == null) {
            Logger.error("HXPlayerCore", "bindMediaInfo  error");
            return;
        }

        ExtraInfo tmpExtInfo = MediaInfoParser.parseExtraInfo(mMediaInfo, extInfo);
        if (tmpExtInfo == null) {
            Logger.error("HXPlayerCore", "bindExtInfo  error");
            return;
        }

        // DeviceConfig is updated from the extra info before authentication runs; the watermark is
        // always turned on for this path.
        DeviceConfig.update(tmpExtInfo);
        isShowWatermark = true;
        isCast = tmpExtInfo.isCast;
        watermarkX = tmpExtInfo.x;
        watermarkY = tmpExtInfo.y;
        Logger.debug("HXPlayerCore", "isShowWatermark:" + isShowWatermark);
        Logger.debug("HXPlayerCore", "isCast:" + isCast);
        Logger.debug("HXPlayerCore", "host:" + tmpExtInfo.host);
        Logger.debug("HXPlayerCore", "platform:" + tmpExtInfo.platform);
        Logger.debug("HXPlayerCore", "version:" + tmpExtInfo.version);
        Logger.debug("HXPlayerCore", "logoPath:" + tmpExtInfo.logoPath);
        Logger.debug("HXPlayerCore", "slognPath:" + tmpExtInfo.slognPath);
        Logger.debug("HXPlayerCore", "hostPath:" + tmpExtInfo.hostPath);
        Logger.debug("HXPlayerCore", "x:" + tmpExtInfo.x);
        Logger.debug("HXPlayerCore", "y:" + tmpExtInfo.y);

        // The view's URI is cleared before the player is released.
        if (this.ijkVideoView != null) {
            this.ijkVideoView.mUri = null;
            Logger.debug("HXPlayerCore", "ijkVideoView mUri  = null");
        }
        releasePlayer();
        // Start time for serverAuthCostTime, which the authentication callbacks compute.
        serverAuthStartTime = System.currentTimeMillis();
        // State stays 1 until a later load sets it to 5 or an authentication callback sets it to
        // 0.
        mCurrentState = 1; // AUTHORIZING
        Logger.debug("HXPlayerCore", "start authentication  " + mMediaInfo.toString());
        // This object is the listener, so the outcome arrives in authenticationSuccess or
        // authenticationError.
        AuthenticationHelper.authenticate(false,
                mMediaInfo, tmpExtInfo, this);

    }

    /**
     * Plays a URL directly with no authentication and no watermark; unlike the two-argument
     * prepare it does not check for AUTHORIZING.
     */
    public void prepare(String url) {
        Logger.debug("PlayerOperating", "prepare  url:" + url);
        mIsErrorState = false;
        if (context == null) {
            Logger.error("HXPlayerCore", "context not null");

            return;
        }
        isShowWatermark = false;

        if (this.ijkVideoView != null) {
            this.ijkVideoView.mUri = null;
            Logger.debug("HXPlayerCore", "ijkVideoView mUri  = null");
        }
        releasePlayer();
        serverAuthStartTime = System.currentTimeMillis();
        setVideoUrl(url, null);

    }

    @Override
    public void setOnVideoResolutionChangedListener(OnVideoResolutionChangedListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoResolutionChangedListener:" + listener);
        onVideoResolutionChangedListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoPreparedListener:" + listener);
        onVideoPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        Logger.debug("PlayerOperating", "setOnErrorListener:" + listener);
        onErrorListener = listener;
    }

    @Override
    public void setOnAuthorizeResultListener(OnAuthorizeResultListener listener) {
        Logger.debug("PlayerOperating", "setOnAuthorizeResultListener:" + listener);
        onAuthorizeResultListener = listener;
    }

    @Override
    public void setOnVideoResolutionChangingListener(OnVideoResolutionChangingListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoResolutionChangingListener:" + listener);
        onVideoResolutionChangingListener = listener;
    }

    @Override
    public void setOnVideoResolutionAutoChangedListener(OnVideoResolutionAutoChangedListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoResolutionAutoChangedListener:" + listener);
    }

    @Override
    public void setOnVideoStartPlayingListener(OnVideoStartPlayingListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoStartPlayingListener:" + listener);
        onVideoStartPlayingListener = listener;
    }

    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoLoadingListener:" + listener);
        onVideoLoadingListener = listener;
    }

    @Override
    public void setOnVideoCompleteListener(OnVideoCompleteListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoCompleteListener:" + listener);
        onVideoCompleteListener = listener;
    }

    @Override
    public void setOnVideoFirstFrameListener(OnVideoFirstFrameListener listener) {
        Logger.debug("PlayerOperating", "setOnVideoFirstFrameListener:" + listener);
        onVideoFirstFrameListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    private void initItvListener() {
    }

    @Override
    public void notifyVideoPrepared(IMediaPlayer mp) {
        // Both flags are cleared for the newly prepared stream.
        mIsCompletionState = false;
        mIsErrorState = false;
        // A suspended player stays at 10 so later render and buffering events are still ignored.
        if (mCurrentState != 10) {
            mCurrentState = 6; // FIRST_FRAME_BUFFERING
        }
        // With no player the state change above stays, but no info is updated and no callback
        // fires.
        if (mp == null) {
            Logger.error("HXPlayerCore", "mp is null");
            return;
        }
        // Player details are refreshed from the auth result and the prepared player.
        VideoInfoUpdater.updatePlayerInfo(mPlayerVideoInfo, mPlayAuth, mp);

        if (mPlayerVideoInfo == null) {
            Logger.error("HXPlayerCore", "PlayerVideoInfo is null");
        }
        // A first load reports onVideoPrepared; a resolution switch instead reapplies the saved
        // speed and starts playback at once.
        if (this.currentPlayType == PLAY) {
            // 默认初始化
            if (this.onVideoPreparedListener != null && !mIsErrorState) {
                this.onVideoPreparedListener.onVideoPrepared(this);
                Logger.debug("HXPlayerCore", "onVideoPrepared");
            }
        } else if (this.currentPlayType == SWITCH_RESOLUTION) {
            // 切换清晰度
            setPlaySpeed(currentSpeed);// 设置播放速率
            start();
        }

    }

    @Override
    public void notifyVideoSizeChanged(IMediaPlayer mp, int arg1, int arg2, int arg3, int arg4) {
        VideoInfoUpdater.updateVideoSize(mPlayerVideoInfo, mp);
    }

    @Override
    public void notifyReport(int flag) {

    }

    @Override
    public void notifyBufferingUpdate(int percent) {

    }

    @Override
    public void notifySeekComplete(IMediaPlayer mp) {
        if (onSeekCompleteListener != null && !mIsErrorState) {
            Logger.debug("HXPlayerCore", "onSeekComplete");
            onSeekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public boolean notifyVideoInfo(int what, int extra) {
        // Stays false, so the method returns false in every case.
        boolean handlered = false;

        switch (what) {
            case 3: // video rendering start
                // Render start is ignored while suspended or released.
                if (mCurrentState == 10 ||
                        mCurrentState == 12) {
                    Logger.debug("HXPlayerCore", "PlayerCoreStatus.SUSPENDED RELEASED Ignore MEDIA_INFO_VIDEO_RENDERING_START");
                    return false;
                } else {
                    // During a resolution switch no first-frame callback fires and isFirstFrame
                    // keeps its value.
                    if (this.currentPlayType != SWITCH_RESOLUTION) {
                        this.isFirstFrame = true;
                        if (this.onVideoFirstFrameListener != null && !this.mIsErrorState) {
                            Logger.debug("HXPlayerCore", "MEDIA_INFO_VIDEO_RENDERING_START onVideoFirstFrame");
                            this.onVideoFirstFrameListener.onVideoFirstFrame(this);
                        }
                    }

                    // The state becomes VIDEO_PLAYING; the break keeps this case from running into
                    // the buffering-start case.
                    mCurrentState = 8;
                    break;
                }
            // Buffering start reports progress 0 and sets state 7.
            case 701: // buffering start
                if (mCurrentState == 10 ||
                        mCurrentState == 12) {
                    Logger.debug("HXPlayerCore", "PlayerCoreStatus.SUSPENDED RELEASED Ignore MEDIA_INFO_BUFFERING_START");
                    return false;
                } else {
                    if (onVideoLoadingListener != null && !mIsErrorState) {
                        Logger.debug("HXPlayerCore", "onVideoLoading 0");
                        onVideoLoadingListener.onVideoLoading(this, 0);
                    }
                    mCurrentState = 7;
                }
                break;
            // Buffering end sets state 8 or 9 depending on whether the view is playing, then
            // reports progress 100.
            case 702: // buffering end
                if (mCurrentState == 10 ||
                        mCurrentState == 12) {
                    Logger.debug("HXPlayerCore", "PlayerCoreStatus.SUSPENDED RELEASED Ignore MEDIA_INFO_BUFFERING_END");
                    return false;
                } else {

                    if (isPlaying()) {
                        mCurrentState = 8;
                    } else {
                        mCurrentState = 9;
                    }

                    if (onVideoLoadingListener != null && !mIsErrorState) {
                        Logger.debug("HXPlayerCore", "onVideoLoading 100");
                        onVideoLoadingListener.onVideoLoading(this, 100);
                    }
                    if (isPlaying()) {
                        if (onVideoStartPlayingListener != null && !mIsErrorState) {
                            Logger.debug("HXPlayerCore", "MEDIA_INFO_BUFFERING_END onVideoStartPlaying");
                            onVideoStartPlayingListener.onVideoStartPlaying(this, isFirstFrame);
                            // Example: after a render start, the first buffering end while playing
                            // reports isFirstFrame true, and later ones report false.
                            isFirstFrame = false;
                        }
                    }
                    // A resolution switch counts as finished at the first buffering end after it,
                    // which reports "0000" and returns the type to PLAY.
                    if (currentPlayType == SWITCH_RESOLUTION) {
                        if (onVideoResolutionChangedListener != null && !mIsErrorState) {
                            onVideoResolutionChangedListener.onVideoResolutionChanged(this,
                                    "0000");
                            Logger.debug("HXPlayerCore", "MEDIA_INFO_BUFFERING_END onVideoResolutionChanged ");

                        }
                        currentPlayType = PLAY;
                    }
                    break;
                }
        }

        return handlered;
    }

    @Override
    public boolean notifyVideoError(int framework_err, int impl_err, String msg) {
        Logger.debug("HXPlayerCore", "onError getCurrentPosition:" + getCurrentPosition());
        if (onErrorListener != null) {
            String errorCode = "";
            String message = msg;
            // Maps framework error codes: -10000 and 100 give "0201", -110 gives "0202", -1011
            // gives "0301", -1010 gives "0302", and anything else gives "0399".
            switch (framework_err) {
                case -10000:
                    errorCode = "0201";
                    break;
                case 100:
                    errorCode = "0201";
                    break;
                case -110:
                    errorCode = "0202";
                    break;
                case -1011:
                    errorCode = "0301";
                    break;
                case -1010:
                    errorCode = "0302";
                    break;
                default:
                    errorCode = "0399";
                    break;
            }
            // When suspended or released, the method returns before the error flag is set.
            if (mCurrentState == 10 || mCurrentState == 12) {
                return false;
            }
            Logger.debug("HXPlayerCore", "onError:" + errorCode);
            onErrorListener.onError(this, errorCode, message);
        }
        // Once set, listener callbacks guarded by the flag stay silent until a new load or switch
        // clears it.
        mIsErrorState = true;
        return false;
    }

    @Override
    public void notifyVideoComplete() {
        // Marks completion so replay starts over from 0.
        mIsCompletionState = true;
        mCurrentState = 11; // COMPLETE
        Logger.debug("HXPlayerCore", "onVideoComplete");
        if (onVideoCompleteListener != null && !mIsErrorState) {
            Logger.debug("HXPlayerCore", "call onVideoComplete");
            onVideoCompleteListener.onVideoComplete(this);
        }
    }

    @Override
    public void switchResolution(StreamInfo streamInfo) {
        Logger.debug("PlayerOperating", "switchResolution:" + streamInfo.toString());
        // The flag is cleared first so the auth listener can still be told about a target code
        // that is missing.
        mIsErrorState = false;

        if (!checkStreamInfo(this.mCurrentStreamInfo, streamInfo)) {
            return;
        }
        currentPlayType = SWITCH_RESOLUTION;

        // The previous stream is kept for getOldResolution before the target becomes current.
        mOldStreamInfo = mCurrentStreamInfo;
        mCurrentStreamInfo = streamInfo;

        // link_type 3 takes the Marlin path; other links save the position and reload through
        // normalSwitchResolution.
        if (mPlayAuth.link_type == 3) {
            marlinSwitchResolution();
        } else {
            setBookmark(getCurrentPosition());
            normalSwitchResolution();
        }

    }

    private void normalSwitchResolution() {
        // The old player is released before the changing callback, then the new stream is loaded
        // by its resolution index.
        releasePlayer();
        if (this.onVideoResolutionChangingListener != null && !mIsErrorState) {
            this.onVideoResolutionChangingListener.onVideoResolutionChanging(this);
        }
        Logger.debug("HXPlayerCore", "play onVideoResolutionChanging");
        doWithUrlPlay(mMediaInfo, mPlayAuth, mCurrentStreamInfo.resolution);
    }

    private void marlinSwitchResolution() {
        // Mode "2" reloads through doWithUrlPlay without saving the position or releasing the
        // player first; otherwise the position is saved and doWithIntertrust is used.
        if ("2".equals(getDrmSwitchMode(mPlayAuth))) {
            if (this.onVideoResolutionChangingListener != null && !mIsErrorState) {
                this.onVideoResolutionChangingListener.onVideoResolutionChanging(this);
            }
            Logger.debug("HXPlayerCore", "play onVideoResolutionChanging");
            doWithUrlPlay(mMediaInfo, mPlayAuth, mCurrentStreamInfo.resolution);
        } else {
            setBookmark(getCurrentPosition());
            if (this.onVideoResolutionChangingListener != null && !mIsErrorState) {
                this.onVideoResolutionChangingListener.onVideoResolutionChanging(this);
            }

            Logger.debug("HXPlayerCore", "play onVideoResolutionChanging");
            // doWithIntertrust here only logs, so on this path no new stream is loaded.
            doWithIntertrust(mMediaInfo, mPlayAuth, mCurrentStreamInfo.resolution);
        }
    }

    private String getDrmSwitchMode(PlayAuth mPlayAuth) {
        // The argument is not read; the result is "2" when Marlin is not enforced in Settings and
        // ExoHelper reports DRM support, and "1" otherwise.
        boolean isIntertrust = !Settings.getInstance().isEnforceMarlinDrm() && ExoHelper.isDrmSupported();
        return isIntertrust ? "2" : "1";
    }

    @Override
    public void doWithIntertrust(MediaInfo mediaInfo, PlayAuth playAuth, int position) {
        Logger.error("HXPlayerCore", "not support doWithIntertrust");
    }

    @Override
    public void doWithWidevine(MediaInfo mediaInfo, PlayAuth playAuth, int position) {
        // The plain URL is used both as the original and as the proxy URL.
        String playUrl = getPlayUrl(playAuth, position);
        mediaInfo.originalPlayUrl = playUrl;
        mediaInfo.proxyPlayUrl = playUrl;
        Logger.info("HXPlayerCore", "play playUrl: " + playUrl);
        // The Widevine session manager is built only on API 18 and above; on older versions
        // drmSessionManager keeps its earlier value.
        if (Build.VERSION.SDK_INT >= 18) {
            JSONObject jsonObj = null;
            String hxno = "";
            String ret = "";
            try {
                jsonObj = new JSONObject();
                jsonObj.put("platform", DeviceConfig.platform);
                jsonObj.put("vtype", mediaInfo.vtype);
                jsonObj.put("mid", mediaInfo.vid);
                // hxno is a random number from 0 to 999 and also goes into the signed data.
                int random = new SecureRandom().nextInt(1000);
                hxno = String.valueOf(random);
                jsonObj.put("hxno", hxno);
                // Signed data is vid, the random number, a fixed string, vtype and "authen" joined
                // as text: vid "v1", random 42 and vtype "2" give "v1" + "42" + fixed string + "2"
                // + "authen", which Md5Util hashes.
                String data = mediaInfo.vid + random + "SIGN_SECRET_PLACEHOLDER" + mediaInfo.vtype + "authen";
                ret = Md5Util.md5Of(data);
                jsonObj.put("sign", AuthenticationHelper.buildSignJson(mediaInfo.epid, ret));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // License requests go to DeviceConfig.drmLicenseUrl with the user agent built for "hx"
            // and the JSON body above.
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(DeviceConfig.drmLicenseUrl,
                    new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "hx")), jsonObj);
            // The hxut token from authentication is sent as a cookie on each key request.
            drmCallback.setKeyRequestProperty("Cookie", "hxut=" + mediaInfo.hxut + ";");
            // Uses the Widevine UUID with several sessions allowed and lets clear samples play
            // before keys arrive.
            this.drmSessionManager = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(ExoHelper.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .setMultiSession(true)
                    .setPlayClearSamplesWithoutKeys(true)
                    .build(drmCallback);
        }
        // Loads the URL with whatever manager is set, and setVideoUrl clears the field when that
        // manager is null.
        setVideoUrl(playUrl, drmSessionManager);

    }

    @Override
    public void doWithNormal(MediaInfo mediaInfo, PlayAuth playAuth, int position) {
        // Plays the stream's URL directly with no DRM manager.
        String playUrl = getPlayUrl(playAuth, position);
        mediaInfo.originalPlayUrl = playUrl;
        mediaInfo.proxyPlayUrl = playUrl;
        Logger.info("HXPlayerCore", "play playUrl: " + playUrl);
        mediaInfo.originalPlayUrl = playUrl;
        mediaInfo.proxyPlayUrl = playUrl;
        setVideoUrl(playUrl, null);
    }

    @Override
    public void doWithPrivateEncryption(MediaInfo mediaInfo, PlayAuth playAuth, int position) {
        Logger.debug("HXPlayerCore", "play Resolution hx index  " + position);
        String playUrl = getPlayUrl(playAuth, position);
        Logger.info("HXPlayerCore", "play playUrl: " + playUrl);
        mediaInfo.originalPlayUrl = playUrl;
        // Playback goes through a proxy URL built from the auth token, ids, the stream URL and the
        // resolution index.
        mediaInfo.proxyPlayUrl = VideoInfoUpdater.buildProxyUrl(
                this.context,
                mediaInfo.hxut, mediaInfo.vid,
                mediaInfo.epid, mediaInfo.vtype, playUrl, String.valueOf(position)
        );
        setVideoUrl(mediaInfo.proxyPlayUrl, null);
    }

    private String getPlayUrl(PlayAuth playAuth, int position) {
        // Maps a global resolution index back to a list: with 3 cdn and 2 hx streams, position 1
        // gives cdn_stream[1] and position 3 gives hx_stream[0].
        int hxIndex = -1;
        int cdn_stream_length = playAuth.cdn_stream != null ? playAuth.cdn_stream.size() : 0;
        int hx_stream_length = playAuth.hx_stream != null ? playAuth.hx_stream.size() : 0;
        if (position > cdn_stream_length + hx_stream_length) {
            Logger.error("HXPlayerCore", "index > max size");
        }
        String videoUrl = "";
        // hxIndex is assigned inside the test; a value of 0 or more means the position lies past
        // the cdn streams.
        if ((hxIndex = position - cdn_stream_length) >= 0) {
            Logger.debug("HXPlayerCore", "getPlayUrl hx_stream index:" + hxIndex);
            videoUrl = playAuth.hx_stream.get(hxIndex).cdn_url;
        } else {
            Logger.debug("HXPlayerCore", "getPlayUrl cdn_stream index:" + position);
            videoUrl = playAuth.cdn_stream.get(position).cdn_url;
        }
        return videoUrl;
    }

    @Override
    public void authenticationSuccess(PlayAuth playAuth) {
        // A response for a vid other than the current media is dropped; when no media info exists
        // the response is accepted.
        if (mMediaInfo != null && !mMediaInfo.vid.equals(playAuth.vid)) {
            Logger.debug("HXPlayerCore", "authenticationSuccess ,abandon authentication request");
            return;
        }
        // Stored before executePlayLogic, which reads hxut through mPlayAuth.
        mPlayAuth = playAuth;
        VideoInfoUpdater.updateAuthInfo(mPlayerVideoInfo, playAuth);
        serverAuthCostTime = System.currentTimeMillis() - serverAuthStartTime;
        Logger.debug("HXPlayerCore", "authenticationSuccess ,serverAuthCostTime:" + serverAuthCostTime);

        // Building the stream list and every result report happen only when a listener is
        // registered and no error is pending. In the sk and zp branches the state stays
        // AUTHORIZING until a load sets PREPARING.
        if (onAuthorizeResultListener != null && !mIsErrorState) {
            // The sk result builds streams and reports by limit_type: 6 gives "0109", 4 "0105", 1
            // "0121", 3 "0106", 5 "0107", 2 "0123", 7 "0108", and any other value "0198".
            if (playAuth.isSk()) {
                executePlayLogic(playAuth);
                if (playAuth.limit_type == 6) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0109");
                } else if (playAuth.limit_type == 4) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0105");
                } else if (playAuth.limit_type == 1) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0121");
                } else if (playAuth.limit_type == 3) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0106");
                } else if (playAuth.limit_type == 5) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0107");
                } else if (playAuth.limit_type == 2) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0123");
                } else if (playAuth.limit_type == 7) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0108");
                } else {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0198");
                }

            } else if (playAuth.isZp()) {
                // The zp result builds streams and reports "0000".
                executePlayLogic(playAuth);
                if (ExoHelper.isDeviceRooted() && playAuth.link_type == 3) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0000");
                } else {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0000");
                }
            } else if (playAuth.isNotPlay()) {
                // A not-play result returns to IDLE without building streams: limit_type 6 reports
                // "0110", anything else "0197".
                mCurrentState = 0; // IDLE
                if (playAuth.limit_type == 6) {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0110");
                } else {
                    onAuthorizeResultListener.onAuthorizeResult(this, "0197");
                }

            } else {
                // Any other result type returns to IDLE and reports "0199".
                mCurrentState = 0; // IDLE
                onAuthorizeResultListener.onAuthorizeResult(this, "0199");
            }
        }

    }

    @Override
    public void authenticationError(PlayAuth playAuth) {
        // Errors for a different vid are dropped, like stale successes.
        if (mMediaInfo != null && !mMediaInfo.vid.equals(playAuth.vid)) {
            Logger.debug("HXPlayerCore", "authenticationError,abandon authentication request");
            return;
        }
        // The player returns to IDLE, so start, pause and seekTo are accepted again.
        mCurrentState = 0; // IDLE
        mPlayAuth = playAuth;
        serverAuthCostTime = System.currentTimeMillis() - serverAuthStartTime;
        Logger.debug("HXPlayerCore", "authenticationError serverAuthCostTime:" + serverAuthCostTime);
        Logger.debug("HXPlayerCore", "authenticationError :error code:"
                + playAuth.code + "  error msg :" + playAuth.msg);
        if (onAuthorizeResultListener != null && !mIsErrorState) {
            // Code 4019 reports "0104"; every other code reports "0199".
            if (playAuth.code == 4019) {
                onAuthorizeResultListener.onAuthorizeResult(this, "0104");
            } else if (playAuth.code == 0) {
                onAuthorizeResultListener.onAuthorizeResult(this, "0199");
            } else {
                onAuthorizeResultListener.onAuthorizeResult(this, "0199");
            }
        }
    }

    @Override
    public void authenticationStart() {
        // Clears the previous video details before a new authentication fills them again.
        if (mPlayerVideoInfo != null) {
            mPlayerVideoInfo.clear();
        }
    }


    /**
     * 关闭服务
     */
    private void closeSdkServer() {
        try {
            Logger.debug("HXPlayerCore", "stopProxyServer start");
            // Both reporter listeners are cleared before the reporter is stopped, and any
            // exception is logged rather than thrown.
            ErrorReporter.setPrimaryListener(null);
            ErrorReporter.setSecondaryListener(null);
            ErrorReporter.stop();
            Logger.debug("HXPlayerCore", "stopProxyServer end");
        } catch (Exception e) {
            Logger.error("HXPlayerCore", "stopProxyServer error？" + e.getMessage());
        }

    }
}
