/*
 * Wraps an internal BasicPlayer behind the AbstractMediaPlayer interface, reporting the player's
 * state, video size, errors and analytics back through the notifyOn* callbacks. setDataSource
 * builds a playback source from the URI, and prepareAsync then builds the player on the main
 * looper and prepares it with that source. Speed, surface, frame metadata listener, bookmark and
 * buffering flag may be set before prepare; they are kept in fields and applied when the player is
 * built. Static helpers read, force or clear video track overrides on a DefaultTrackSelector.
 * Source errors from HTTP loading are reported later, after a connectivity check and a DNS and
 * ping probe of a fixed host list.
 */
package tv.danmaku.ijk2.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exo2player.ExoPlaybackException;
import com.google.android.exo2player.Format;
import com.google.android.exo2player.drm.DrmSessionManager;
import com.google.android.exo2player.source.TrackGroup;
import com.google.android.exo2player.source.TrackGroupArray;
import com.google.android.exo2player.trackselection.DefaultTrackSelector;
import com.google.android.exo2player.trackselection.AdaptiveTrackSelection;
import com.google.android.exo2player.upstream.HttpDataSource;
import com.google.android.exo2player.upstream.DefaultBandwidthMeter;
import com.google.android.exo2player.upstream.DataSource;
import com.google.android.exo2player.upstream.DefaultDataSourceFactory;
import com.google.android.exo2player.upstream.DataSpec;
import com.google.android.exo2player.util.EventLogger;
import com.google.android.exo2player.util.Util;
import com.garlatia.baseplayer.api.HttpClientManager;
import com.garlatia.baseplayer.api.request.ExecutorManager;
import com.garlatia.baseplayer.player.Settings;

import smoothstreaming.SmoothStreamingSource;

import androidx.annotation.NonNull;
import androidx.annotation.NonNull;

import logging.Logger;
import network.NetworkUtils2;

import dash.DashSource;
import hls.HlsSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import source.PlaybackSource;
import source.ProgressiveSource;
import source.SourceEventListener;

import player.BasicPlayer;
import player.MediaTimeline;
import player.PlayerContract;

import selection.TrackSelections;

import video.PlaybackControl;
import video.VideoEventDefaults;
import video.VideoEventListener;

import core.AnalyticsCallback;
import core.EventListenerDefaults;
import core.RendererFactory;
import core.SinglePayEvent;
import core.SpeedParameters;

public class IjkExoMediaPlayer extends AbstractMediaPlayer {
    /**
     * Shared by every instance. The constructor creates it only when it is null, so a factory
     * assigned before the first construction is kept and is the one wrapped by dataSourceFactory.
     */
    public static HttpDataSource.Factory defaultHttpDataSourceFactory;
    /**
     * Neither reset nor release clears this manager, so it still applies to DASH sources set later
     * on the same instance.
     */
    public DrmSessionManager drmSessionManager;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Both SAR fields are only ever set to 0, in onVideoSizeChanged and reset, so their getters
     * always return 0.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    public static String TAG = "IjkExoMediaPlayer";
    private final Context mAppContext;
    private Surface mSurface;
    private final IjkExoMediaPlayer.ComponentListener componentListener;
    private PlaybackSource mediaSource;
    private EventLogger mEventLogger;
    private SpeedParameters mSpeedPlaybackParameters;
    /**
     * isFirstFrame and mIsFirstReady are set true at each prepare and cleared at the first ready
     * state, so that state sends the prepared callback and info 3 once per prepare.
     */
    private boolean isFirstFrame = false;
    /**
     * Shared by ComponentListener and MyAnalyticsCallback: either can set it on entering
     * buffering, and onPlayerStateChanged clears it when the ready or ended state arrives.
     */
    private boolean mIsBuffering = false;
    private String mDataSource;
    private boolean mIsFirstReady = true;
    /**
     * Defaults to true and is copied into each new load control at prepare.
     */
    private boolean needBuffering=true;
    /**
     * Hosts that netCheck resolves and pings, in list order. The list is public and static, so
     * every instance probes the same hosts.
     */
    public static ArrayList<String> m3u8UrlList;
    static{
        m3u8UrlList = new ArrayList<>();
          m3u8UrlList.add("media-index-a.example");
        m3u8UrlList.add("media-index-b.example");
        m3u8UrlList.add("127.0.0.1");
    }
    /**
     * Static, so one value covers all instances. Only clearSelectedTracks reads it, and it applies
     * the cap only when the value is above 0.
     */
    public static int maxVideoBitrate = 0;
    /**
     * Holds the current error's text. Each player error replaces it with a new builder;
     * loadSourceError keeps its own reference so that background tasks append to the right one.
     */
    private StringBuilder  exceptionDesc;
    public IjkExoMediaPlayer( Context context) {
        // The application context is the one handed to the player, renderer factory, track
        // selector and bandwidth meter at prepare.
        mAppContext = context.getApplicationContext();
        if (defaultHttpDataSourceFactory ==null){
             defaultHttpDataSourceFactory =
                    new OkHttpDataSourceFactory( HttpClientManager.getInstance(),
                            Util.getUserAgent(context, "mediaapp"));
        }
        // Created once for the whole class. It wraps whatever HTTP factory exists at that moment,
        // so assigning defaultHttpDataSourceFactory later does not reach sources built through
        // this factory.
        if (dataSourceFactory == null){
            dataSourceFactory = new DefaultDataSourceFactory(context,defaultHttpDataSourceFactory);
        }
        // Both callbacks are created once per instance. Each prepare attaches them to the new
        // player, and reset detaches them.
        componentListener=new ComponentListener();
        myAnalyticsCallback=new MyAnalyticsCallback();
    }

    private BasicPlayer mInternalPlayer;
    /**
     * Consumed by the next prepareAsyncInternal, which seeks to it and then sets it back to 0.
     */
    private long bookmark=0;
    private DefaultTrackSelector trackSelector;
    public enum RendererType {
        /**
         * The renderer type for all audio renderers.
         */
        AUDIO,
        /**
         * The renderer type for all video renderers.
         */
        VIDEO,
        /**
         * The renderer type for all text and timed metadata renderers.
         */
        CLOSED_CAPTION,
        /**
         * The renderer type for all metadata renderers.
         */
        METADATA,
    }
    /**
     * Stays -1 until the first bandwidth estimate that has a non-zero elapsed time.
     */
    private long mBitrateEstimate = -1;
    private int currentBitrate = 0;
    private PlaybackControl videoFrameMetadataListener;
    /**
     * Starts at 1 (idle) and then mirrors the last state passed to onPlayerStateChanged.
     */
    private int mPlaybackState =1;
    @Override
    public void setDataSource(String path) {
        setDataSource(mAppContext,Uri.parse(path));
    }

    /**
     * The DRM manager is replaced only when tokenObj is a DrmSessionManager; otherwise the one from an
     * earlier call stays. It is read only for DASH sources.
     */
    @Override
    public void setDataSource(String path, Object tokenObj) {
        if (tokenObj instanceof DrmSessionManager) {
            drmSessionManager = (DrmSessionManager) tokenObj;
        }
        setDataSource(mAppContext,Uri.parse(path));
    }
    @Override
    public void setDataSource(Context context, Uri uri) {
        mDataSource=uri.toString();
        // Any URI containing "m3u8offline" gets the "m3u8" suffix. The suffix and the URI are
        // passed to Util.inferContentType, whose result picks the factory below.
        String suffix=mDataSource.contains("m3u8offline")?"m3u8":"";
        // The source is built here, on the caller's thread, before any player exists. An
        // unsupported content type therefore throws IllegalStateException out of setDataSource.
        mediaSource= createLeafMediaSource( uri,suffix);

    }

    /**
     * Each call builds a new source factory on the shared static dataSourceFactory. Only the DASH
     * branch reads drmSessionManager, and any content type outside 0 to 3 throws.
     */
    private PlaybackSource createLeafMediaSource(Uri uri, String suffix) {
        int contentType = Util.inferContentType(uri, suffix);
        switch (contentType) {
            case 3:
                return new ProgressiveSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 2:
                return new HlsSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 1:
                return new SmoothStreamingSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 0:
                if (drmSessionManager != null) {
                    return new DashSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager)
                            .createMediaSource(uri);
                }
                return new DashSource.Factory(dataSourceFactory).createMediaSource(uri);

            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }
    private static DataSource.Factory dataSourceFactory;
    private  final MyAnalyticsCallback myAnalyticsCallback;

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        // The header map is not used. The context is not used either, because the two-argument
        // overload never reads it.
        setDataSource(context,uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public String setBookmark(int startPostion) {
        // Only stored: a running player is not moved, and the returned string is always "1". The
        // value takes effect at the next prepareAsync.
        bookmark=startPostion;
        return "1";
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() {
        // The check runs on the caller's thread before anything is posted. reset and release set
        // the player to null, which lets prepare run again.
        if (mInternalPlayer!=null){
            throw new IllegalStateException( "can't prepare a prepared player" );
        }
        // The player is always built on the main looper. Off that thread the work is posted and
        // prepareAsync returns at once, so until the post runs the player is still null and start,
        // seekTo and pause do nothing.
        if (isMainThread()) {
            prepareAsyncInternal();
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareAsyncInternal();
            }
        });
    }

    private void prepareAsyncInternal() {
        // With no source set, nothing is built and no callback is sent.
        if (mediaSource==null){
            return;
        }
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        RendererFactory rendererFactory=new RendererFactory( mAppContext );
        trackSelector = new DefaultTrackSelector(mAppContext,videoTrackSelectionFactory);
        // A new load control is made for each prepare, taking the current needBuffering flag.
        // setNeedBuffering can still change it afterwards through the bufferingLoadControl field.
        bufferingLoadControl=new SinglePayEvent();
        bufferingLoadControl.needBuffering = needBuffering;
        mInternalPlayer = new BasicPlayer.Builder(mAppContext,rendererFactory)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance( mAppContext))
                .setLoadControl(  bufferingLoadControl).build();
        // Playback does not begin on its own; start() has to set playWhenReady.
        mInternalPlayer.setPlayWhenReady(false);
        // The current audio attributes are kept, and audio focus handling follows the global
        // Settings flag.
        mInternalPlayer.setAudioAttributes( mInternalPlayer.getAudioAttributes(), Settings.getInstance().isHandleAudioFocus());
        mInternalPlayer.addListener(componentListener);
        mInternalPlayer.addVideoListener(componentListener);
        // The EventLogger is handed myAnalyticsCallback, which is the path by which seek,
        // bandwidth and downstream format events reach this class.
        mEventLogger = new EventLogger(trackSelector,myAnalyticsCallback);
        mInternalPlayer.addAnalyticsListener(mEventLogger);
        // These blocks apply speed, surface and frame metadata settings made before the player
        // existed. Their setters act directly only once a player is present.
        if (mSpeedPlaybackParameters != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
        }
        if (mSurface!=null){
            mInternalPlayer.setVideoSurface(mSurface);
        }
        if (videoFrameMetadataListener!=null){
            mInternalPlayer.attachFrameMetadataListener(videoFrameMetadataListener);
            mInternalPlayer.setFrameMetadataListener(videoFrameMetadataListener);
            Logger.info(TAG,"setVideoFrameMetadataListener:"+ videoFrameMetadataListener);
        }
        // Example: with bookmark 5000, seekTo(5000) runs and prepare gets false as its second
        // argument. With bookmark 0 there is no seek and the argument is true.
        if (bookmark>0){
            mInternalPlayer.seekTo(bookmark);
            Logger.info(TAG,"prepareAsyncInternal   bookmark:"+ bookmark);
        }
        mInternalPlayer.prepare(mediaSource,bookmark<=0,false);
        // Cleared so that a later prepare starts without a seek unless setBookmark is called
        // again.
        bookmark=0;
        isFirstFrame = true;
        mIsFirstReady = true;
    }

    @Override
    public void release() {
        // Without a player this does nothing at all, so a surface set before prepare is not
        // released.
        if (mInternalPlayer!=null){
            reset();
            mEventLogger = null;
            Logger.info(TAG,"mInternalPlayer release  finish");
        }
    }

    @Override
    public void reset() {
        if (mInternalPlayer!=null){
            mInternalPlayer.stop();
            mInternalPlayer.removeListener(componentListener);
            mInternalPlayer.removeVideoListener(componentListener);
            // The EventLogger is detached here but only set to null by release, so reset followed
            // by prepare builds a new one anyway.
            mInternalPlayer.removeAnalyticsListener(mEventLogger);
            mInternalPlayer.release();
            mInternalPlayer=null;
            Logger.info(TAG,"mInternalPlayer reset  finish");
        }
        // This releases whatever surface was last passed to setSurface or setDisplay. The next
        // prepare has no surface until one is set again.
        if (mSurface!=null){
            mSurface.release();
        }
        mSurface=null;
        // The playback source, DRM manager, bookmark, stored speed and buffering flag are not
        // cleared by reset.
        mDataSource = null;
       mVideoWidth = mVideoHeight = 0;
       mVideoSarNum = mVideoSarDen = 0;
    }
    /**
     * The value is always stored and copied into the next load control. After prepare, it also
     * goes into the current load control, which stays in place after reset.
     */
    @Override
    public void setNeedBuffering(boolean needBuffering) {
        this.needBuffering=needBuffering;
        if (bufferingLoadControl!=null) {
            bufferingLoadControl.needBuffering = needBuffering;
        }
    }

    @Override
    public void pause() {
        if (mInternalPlayer==null){
            return;
        }
        // Only playWhenReady is cleared; the player keeps its state and its position.
        mInternalPlayer.setPlayWhenReady(false);
        Logger.info(TAG,"pause");
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        // The speed is stored even without a player and is applied at prepare. The false return
        // only means that nothing was applied yet.
        mSpeedPlaybackParameters=new SpeedParameters( speed );
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
            return true;
        }
        return false;
    }

    @Override
    public float getCurrentPlaySpeed() {
        // Returns 1 while there is no player, even when a different speed is stored.
        return mInternalPlayer==null?1f:mInternalPlayer.getPlaybackParameters().speed;
    }

    @Override
    public void seekTo(long msec) {
        if (mInternalPlayer==null){
            return;
        }
        mInternalPlayer.seekTo(msec);

    }

    @Override
    public void selectTrack(int trackIndex) {
        // Reads the override on video group 0. A result of -2 means there are no video groups, so
        // nothing changes. A request matching the current single-track selection is skipped.
        // Example: with track 2 forced, selectTrack(2) does nothing and selectTrack(-1) clears the
        // override.
        int selectedTrackIndex = getSelectedTrackIndex(trackSelector, RendererType.VIDEO, 0);
        if (selectedTrackIndex != -2 && selectedTrackIndex != trackIndex) {
            switchVideoTrack(trackSelector, trackIndex);
        }
    }

    @Override
    public void start() {
        if (mInternalPlayer==null){
            return;
        }
        mInternalPlayer.setPlayWhenReady(true);
        Logger.info(TAG,"start");
    }
    /**
     * Null until the first prepare. After that it holds the latest load control, and reset leaves
     * it in place.
     */
    private SinglePayEvent bufferingLoadControl;

    @Override
    public void stop() {
        if (mInternalPlayer==null){
            return;
        }
        mInternalPlayer.stop();
        Logger.info(TAG,"stop");
    }

    @Override
    public Format[] getTrackInfo() {
        // Null without a player or while the player is idle, because getAvailableTracks returns
        // null in those cases.
        return getVideoTrack(trackSelector,mInternalPlayer);
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    @Override
    public boolean isPlaying() {
        if (mInternalPlayer==null){
            return false;
        }
        int playbackState = mInternalPlayer.getPlaybackState();

        // 3: ready, 2: buffering
        if (playbackState == 3 || playbackState == 2) {
           return mInternalPlayer.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return mInternalPlayer==null? 0: mInternalPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mInternalPlayer==null? 0: mInternalPlayer.getDuration();
    }

    /**
     * Attached to the player as both the player listener and the video listener. Callbacks that
     * need no handling here are passed to the shared default helpers.
     */
    public final class ComponentListener implements PlayerContract.EventListener, VideoEventListener {
        private ComponentListener(){
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            EventListenerDefaults.onIsPlayingChanged(this,isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(SpeedParameters playbackParameters) {
            EventListenerDefaults.onPlaybackParametersChanged(this,playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            EventListenerDefaults.onPlaybackSuppressionReasonChanged(this,reason);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // A new builder for each error, so text does not pile up across errors.
            // loadSourceError reads the builder made here.
            exceptionDesc = new StringBuilder();
            exceptionDesc.append(e.toString());
            Logger.error(TAG,exceptionDesc.toString());
            // Type 0 goes to loadSourceError, which reports HTTP causes later and others at once. All
            // other types are reported right away, and unknown types use code 1.
            switch (e.type) {
                case 4:
                    notifyOnError(-1010,e.type,exceptionDesc.toString());
                    Logger.error(TAG,"内存溢出 "+exceptionDesc.toString());
                    break;
                case 3:
                    notifyOnError(-1010,e.type,exceptionDesc.toString());
                    Logger.error(TAG,"远程组件 "+exceptionDesc.toString());
                    break;
                case 1:
                    notifyOnError(-1011,e.type,exceptionDesc.toString());
                    Logger.error(TAG,"渲染时出错 "+exceptionDesc.toString());
                    break;
                case 2:
                    notifyOnError(-1010,e.type,exceptionDesc.toString());
                    Logger.error(TAG,"意外的错误 "+exceptionDesc.toString());
                    break;
                case 0:
                    loadSourceError(e);
                    break;
                default:
                    notifyOnError(1,e.type,exceptionDesc.toString());
                    Logger.error(TAG,"MEDIA_ERROR_UNKNOWN  "+exceptionDesc.toString());
                    break;
            }
              }

        @Override
        public void onPositionDiscontinuity(int reason) {
            EventListenerDefaults.onPositionDiscontinuity(this,reason);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            EventListenerDefaults.onRepeatModeChanged(this,repeatMode);
        }

        @Override
        public void onSeekProcessed() {
            EventListenerDefaults.onSeekProcessed(this);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            EventListenerDefaults.onShuffleModeEnabledChanged(this,shuffleModeEnabled);
        }

        @Override
        public void onTimelineChanged(MediaTimeline timeline, int reason) {
            EventListenerDefaults.onTimelineChanged(this,timeline,reason);
        }

        @Override
        @Deprecated
        public void onTimelineChanged(MediaTimeline timeline, @NonNull  Object
                manifest, int reason) {
            EventListenerDefaults.onTimelineChanged(this,timeline,manifest,reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelections trackSelections) {
            if (mInternalPlayer != null) {
                // Sent with extra 0 on every track change while a player exists. Non-idle state
                // changes send the same code.
                notifyOnInfo(10004, 0);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Info 10004 goes out first for every state except idle, before the state-specific
            // callbacks below.
            mPlaybackState = playbackState;
            if (playbackState!=1){
                notifyOnInfo(10004,0);
            }
            if (mInternalPlayer!=null){
                Logger.info(TAG,"onPlayerStateChanged   getPlaybackState:"+ EventLogger.getStateString(mInternalPlayer.getPlaybackState())+
                        "  playWhenReady:"+playWhenReady);
            }
            // 1: idle, 2: buffering, 3: ready, 4: ended
            switch (playbackState) {
                case 1:
                    break;
                case 2:
                    if (mInternalPlayer != null) {
                        // The extra is the buffered percentage at the moment buffering starts.
                        notifyOnInfo(701, mInternalPlayer.getBufferedPercentage());
                    }
                    mIsBuffering = true;
                    break;
                case 3:
                    // Example: after prepare, states 2 and then 3 produce 10004 and 701, then
                    // 10004, the prepared callback, info 3 and finally 702 from the check below. A
                    // later state 3 sends only 10004 and, if buffering, 702.
                    if(mIsFirstReady){
                        notifyOnPrepared();
                        if (mInternalPlayer != null) {
                            Logger.info(TAG,"notifyOnPrepared   getDuration:"+ mInternalPlayer.getDuration());
                        }
                        mIsFirstReady = false;
                        if(isFirstFrame) {
                            notifyOnInfo(3, 0);
                            isFirstFrame = false;
                        }
                    }
                    break;
                case 4:
                    notifyOnCompletion();
                    break;
            }
            // This check runs after the switch, so on the first ready state info 702 follows the
            // prepared callback. On state 4 it follows the completion callback.
            if (mIsBuffering && (playbackState == 3 || playbackState == 4)) {
                if (mInternalPlayer != null) {
                    notifyOnInfo(702, mInternalPlayer.getBufferedPercentage());
                }
                mIsBuffering = false;
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            Logger.info(TAG,"onRenderedFirstFrame");
            notifyOnInfo(4, 0);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoEventDefaults.onSurfaceSizeChanged(this,width,height);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Width and height are stored for the getters. The SAR values are always zeroed, and
            // listeners receive 0, 0 for them.
            mVideoWidth = width;
            mVideoHeight = height;
            mVideoSarNum = 0;
            mVideoSarDen = 0;
            notifyOnVideoSizeChanged(width, height, 0, 0);

            // Only a positive rotation is reported, and its degrees go out as the extra.
            if (unappliedRotationDegrees > 0) {
                notifyOnInfo(10001, unappliedRotationDegrees);
            }
        }



    }

    /**
     * HttpDataSourceException causes are reported after a network check. Any other source
     * exception is reported right away with code 1.
     */
    private void loadSourceError(ExoPlaybackException e){
        // Captured now because a later player error replaces exceptionDesc before the background
        // tasks below have finished appending.
        final StringBuilder desc = exceptionDesc;
        final IOException cause = e.getSourceException();
        if (cause instanceof HttpDataSource.HttpDataSourceException) {
            final HttpDataSource.HttpDataSourceException httpError = (HttpDataSource.HttpDataSourceException) cause;
            final  DataSpec requestDataSpec = httpError.dataSpec;
            Logger.error(TAG,"requestDataSpec:"+requestDataSpec);
            if (httpError instanceof HttpDataSource.InvalidResponseCodeException) {
                final HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) httpError;
                Logger.error(TAG,"responseCode:"+ invalidResponseCodeException.responseCode);
                Logger.error(TAG,"responseCode:"+ invalidResponseCodeException.getCause());
                // The network executor checks connectivity and runs netCheck, then hands
                // notifyOnError to the scheduled executor, so the error arrives off the calling
                // thread. The code is 100 when connected and -110 when not, and the extra is the
                // HTTP response code.
                ExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAvailableNetwork = NetworkUtils2.isConnected();
                        desc.append("\nisAvailableNetwork:").append(isAvailableNetwork);
                        Logger.info(TAG,"isAvailableNetwork:" +isAvailableNetwork);
                        if (isAvailableNetwork){
                            netCheck( requestDataSpec, desc);
                            ExecutorManager.getInstance().getScheduledExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    notifyOnError(100,invalidResponseCodeException.responseCode,desc.toString());
                                }
                            });
                        }else {
                            ExecutorManager.getInstance().getScheduledExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    notifyOnError(-110,invalidResponseCodeException.responseCode,desc.toString());
                                }
                            });
                        }
                    }
                });
            }
            else {
                // Same flow as the response-code branch, but the extra is always 1 because there
                // is no response code.
                Logger.error(TAG,"httpError.getCause():"+ httpError.getCause());
                ExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAvailableNetwork = NetworkUtils2.isConnected();
                        desc.append("\nisAvailableNetwork:").append(isAvailableNetwork);
                        Logger.info(TAG,"isAvailableNetwork:" +isAvailableNetwork);
                        if (isAvailableNetwork){
                            netCheck( requestDataSpec, desc);
                            ExecutorManager.getInstance().getScheduledExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    notifyOnError(100,1,desc.toString());
                                }
                            });
                        }else {
                            ExecutorManager.getInstance().getScheduledExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    notifyOnError(-110,1,desc.toString());
                                }
                            });

                        }
                    }
                });
            }
        } else {
            // A non-HTTP source exception is reported at once on this thread, with code 1 and the
            // exception type.
            notifyOnError(1,e.type,desc.toString());
        }
    }

    // Resolves and pings each check host, appending the timings to exceptionDesc.
    private void netCheck(DataSpec requestDataSpec){
        netCheck(requestDataSpec, exceptionDesc);
    }

    // Resolves and pings each check host, appending the timings to desc.
    private void netCheck(DataSpec requestDataSpec, StringBuilder desc){
        // All timings use wall-clock milliseconds, measured around blocking calls. Here those
        // calls run on the network executor.
        long startAllTime =System.currentTimeMillis();
        for (int i=0;i<m3u8UrlList.size();i++){
            long currentTime =System.currentTimeMillis();
            String host = m3u8UrlList.get(i);
            InetAddress address = null;
            try {
                // A failed lookup leaves address null, which skips the ping. Only the exception
                // text is appended for that host.
                address = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                desc.append("\n").append(e.toString());
            }
            // dnsTime is measured for every host but written out only when the lookup succeeded.
            // "all time" adds the ping to the lookup time.
            long  dnsTime=System.currentTimeMillis()-currentTime;
            if (address!=null){
                String hostName= address.getHostName();
                String  hostAddress =address.getHostAddress();
                // The boolean from NetworkUtils2.ping is written out as is; the probe does not
                // stop early on a failed host.
                boolean ping=NetworkUtils2.ping(hostAddress);
                desc.append("\n").append(host)
                        .append("\ngetHostName:").append(hostName)
                        .append("\ngetHostAddress:").append(hostAddress)
                        .append("\nhostAddress ping:").append(ping)
                        .append("\ndns time:").append(dnsTime)
                        .append("\nall time:").append(System.currentTimeMillis()-currentTime);
            }
        }

        // The total covers every host. With three hosts it is roughly the sum of their lookup and
        // ping times.
        desc.append("\nall check net time:").append(System.currentTimeMillis()-startAllTime);
        Logger.info(TAG,"check net result:" +desc.toString());

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Logger.info(TAG,"setDisplay   sh:"+sh);
        // A null holder clears the current video surface instead of setting one.
        if (sh == null) {
            setSurface(null);
        } else {
            setSurface(sh.getSurface());
        }
    }
     @Override
    public void setVideoFrameMetadataListener(Object videoFrameMetadataListener) {
        // A value that is not a PlaybackControl throws ClassCastException here, and null is
        // accepted. Before prepare the listener is only stored, and prepare both attaches and sets
        // it. After prepare only setFrameMetadataListener is called.
        this.videoFrameMetadataListener=(PlaybackControl)videoFrameMetadataListener;
        if (mInternalPlayer!=null){
            mInternalPlayer.setFrameMetadataListener(this.videoFrameMetadataListener);
            Logger.info(TAG,"setVideoFrameMetadataListener:"+ videoFrameMetadataListener);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        Logger.info(TAG,"setSurface   surface:"+surface);
        // Stored for the next prepare. reset later releases whichever surface is held here.
        this.mSurface=surface;
       if (mInternalPlayer!=null){
            if (surface==null){
                mInternalPlayer.clearVideoSurface();
            }else {
                mInternalPlayer.setVideoSurface( surface );
            }
       }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public int getBufferedPercentage() {
        // Returns 0 while there is no player.
        return mInternalPlayer!=null? mInternalPlayer.getBufferedPercentage():0;
    }

    @Override
    public long getBufferedPosition() {
        return mInternalPlayer==null? 0: mInternalPlayer.getBufferedPosition();
    }

    /**
     * Makes every renderer of the given type choose among all tracks of one group, instead of one
     * forced track. Example: a group whose tt is 3 gets an override listing tracks 0, 1 and 2.
     */
    public static void clearSelectedTracks(DefaultTrackSelector trackSelector, @NonNull RendererType type) {
        com.google.android.exo2player.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        ExoPlayerRendererTracksInfo rendererTracksInfo = getExoPlayerTracksInfo(type,0, trackInfo);

        DefaultTrackSelector.ParametersBuilder parametersBuilder =
                trackSelector.buildUponParameters();
        // Returns with no change when no renderer of the type is found, when there is no
        // trackInfo, or when the renderer has no groups.
        TrackGroupArray trackGroups = rendererTracksInfo.rendererTrackIndex != -1 && trackInfo != null ? trackInfo.getTrackGroups(rendererTracksInfo.rendererTrackIndex) : null;
        if (trackGroups == null || trackGroups.tt == 0) {
            return;
        }
        int groupIndex = rendererTracksInfo.rendererTrackGroupIndex;
        if (trackGroups.tt <= groupIndex) {
            return;
        }
        TrackGroup trackGroup = trackGroups.tt(groupIndex);
        if (trackGroup==null){
            return;
        }
        // Every renderer of the type, not only the one found, is enabled and given an override
        // built from the found renderer's group array and group index.
        for (int  rendererTrackIndex : rendererTracksInfo.rendererTrackIndexes) {
            parametersBuilder.setRendererDisabled(rendererTrackIndex, false).clearSelectionOverrides(rendererTrackIndex);

            int[] tracks = new int[trackGroup.tt] ;
            for (int index = 0; index < tracks.length; index++) {
                tracks[index]=index;
            }

            parametersBuilder.setSelectionOverride(
                    rendererTrackIndex , trackGroups, new DefaultTrackSelector.SelectionOverride(
                            rendererTracksInfo.rendererTrackGroupIndex, tracks));

            // The bitrate cap is set only on this path. setSelectedTrack never applies it.
            if (maxVideoBitrate>0){
                Log.i(TAG,  String.format("setMaxVideoBitrate:%s",maxVideoBitrate));
                parametersBuilder.setMaxVideoBitrate(maxVideoBitrate);
            }

        }
        // The builder's changes take effect only here, once, after every renderer has been
        // updated.
        trackSelector.setParameters(parametersBuilder);
    }

    /**
     * Returns -2 when the type has no groups and -1 when there is no single-track override on the
     * group. Otherwise it returns the forced track's index.
     */
    public static int getSelectedTrackIndex(DefaultTrackSelector trackSelector, @NonNull RendererType type, int groupIndex) {
        com.google.android.exo2player.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        ExoPlayerRendererTracksInfo rendererTracksInfo = getExoPlayerTracksInfo(type,groupIndex, trackInfo);
        // When trackInfo is null the found index is -1, so trackInfo is not dereferenced.
        TrackGroupArray trackGroups = rendererTracksInfo.rendererTrackIndex == -1 ? null : trackInfo.getTrackGroups(rendererTracksInfo.rendererTrackIndex);
        if (trackGroups == null || trackGroups.tt == 0) {
            Log.i(TAG, "getSelectedTrackIndex -2");
            return -2;
        }
        DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters()
                .getSelectionOverride(rendererTracksInfo.rendererTrackIndex, trackGroups);
        // Only a single-track override counts. After clearSelectedTracks on a group with more than
        // one track the result is -1, while for a group with one track it is 0.
        if (override != null && override.groupIndex == rendererTracksInfo.rendererTrackGroupIndex && override.length == 1) {
            int selectedIndex = override.tracks[0];
            Log.i(TAG, String.format("getSelectedTrackIndex  ----groupIndex:%s | selectedIndex:%s", groupIndex, selectedIndex));
            return selectedIndex;
        }
        Log.i(TAG, String.format("getSelectedTrackIndex----groupIndex:%s | selectedIndex:%s", groupIndex, -1));
        return -1;
    }

    /**
     * Forces one track of one group on the renderer that holds that group. Returns with no change
     * when the group or the track index is out of range.
     */
    public static void setSelectedTrack(DefaultTrackSelector trackSelector, @NonNull RendererType type, int groupIndex, int trackIndex) {

        com.google.android.exo2player.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        ExoPlayerRendererTracksInfo rendererTracksInfo = getExoPlayerTracksInfo(type,groupIndex, trackInfo);
        TrackGroupArray trackGroups = rendererTracksInfo.rendererTrackIndex != -1 && trackInfo != null ? trackInfo.getTrackGroups(rendererTracksInfo.rendererTrackIndex) : null;
        if (trackGroups == null || trackGroups.tt == 0) {
            return;
        }
        int rendererTrackGroupIndex = rendererTracksInfo.rendererTrackGroupIndex;
        if (trackGroups.tt <= rendererTrackGroupIndex) {
            return;
        }
        TrackGroup trackGroup = trackGroups.tt(rendererTrackGroupIndex);
        if (trackGroup==null|| trackGroup.tt <= trackIndex){
            return;
        }
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();

          // Overrides are first cleared on every renderer of the type. Only the renderer holding
          // the group is then enabled and given the override; the others of that type are
          // disabled.
          for (int  rendererTrackIndex : rendererTracksInfo.rendererTrackIndexes) {
            parametersBuilder.clearSelectionOverrides(rendererTrackIndex);
            if (rendererTracksInfo.rendererTrackIndex == rendererTrackIndex) {
                parametersBuilder.setSelectionOverride(
                        rendererTrackIndex, trackGroups, new DefaultTrackSelector.SelectionOverride(
                                rendererTracksInfo.rendererTrackGroupIndex, trackIndex));
                parametersBuilder.setRendererDisabled(rendererTrackIndex, false);
            } else {
                parametersBuilder.setRendererDisabled(rendererTrackIndex, true);
            }
        }
        trackSelector.setParameters(parametersBuilder);
    }

    public static void switchVideoTrack(DefaultTrackSelector trackSelector, int trackIndex) {
        Log.i(TAG, "switchVideoTrack:" + trackIndex);
        // -1 means "no forced track" and leads to clearSelectedTracks. Any other index forces that
        // track in video group 0.
        if (trackIndex == -1) {
            clearSelectedTracks(trackSelector, RendererType.VIDEO);
        } else {
            setSelectedTrack(trackSelector, RendererType.VIDEO, 0, trackIndex);
        }
    }

    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        // On a thread without a looper, myLooper returns null, so the result is false.
        return mainLooper == Looper.myLooper();
    }
    /**
     * Any other track type maps to null, which never equals the non-null type a caller asks for.
     */
    private static RendererType getExoMediaRendererType(int trackType) {
        switch (trackType) {
            case 2:
                return RendererType.VIDEO;
            case 1:
                return RendererType.AUDIO;
            case 3:
                return RendererType.CLOSED_CAPTION;
            case 4:
                return RendererType.METADATA;
            default:
                break;
        }
        return null;
    }

    /**
     * Holds every renderer index of one type, plus the renderer and local group index that a
     * global group index resolves to. Both of the latter are -1 when it was not found.
     */
    public static class ExoPlayerRendererTracksInfo {

        public final int rendererTrackIndex;
        public final List<Integer> rendererTrackIndexes;
        public final int rendererTrackGroupIndex;

        public ExoPlayerRendererTracksInfo(List<Integer> rendererTrackIndexes, int rendererIndex, int groupIndex) {
            // The list is wrapped, not copied, so it reads as unmodifiable through this object.
            this.rendererTrackIndexes = Collections.unmodifiableList(rendererTrackIndexes);
            this.rendererTrackIndex = rendererIndex;
            this.rendererTrackGroupIndex = groupIndex;
        }
    }
     /**
      * Example: renderers 0 and 2 are video with rendererGroupCount 2 and 3, and groupIndex is 3.
      * Renderer 0 gives a total of 2, which is not above 3, so groupCheckedCount becomes 2.
      * Renderer 2 gives a total of 5, which is above 3. The result is renderer indexes [0, 2],
      * renderer 2 and group 1.
      */
     private static ExoPlayerRendererTracksInfo getExoPlayerTracksInfo( @NonNull RendererType rendererType,
                                                                        int groupIndex,com.google.android.exo2player.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo) {
        List<Integer> trackIndexes = new ArrayList<>();
        int rendererTrackIndex = -1;
        int rendererTrackGroupIndex = -1;
        int groupCheckedCount = 0;
        if (trackInfo != null) {
            int rendererCount = trackInfo.getRendererCount();
            for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {
                int trackType = trackInfo.getRendererType(rendererIndex);
                RendererType exoMediaRendererType = getExoMediaRendererType(trackType);
                if (rendererType == exoMediaRendererType) {
                    trackIndexes.add(rendererIndex);
                    TrackGroupArray rendererTrackGroupArray = trackInfo.getTrackGroups(rendererIndex);
                    int rendererGroupCount = rendererTrackGroupArray.tt;
                    int numGroupCheckedCount = groupCheckedCount + rendererGroupCount;
                    // Only the first renderer whose running total passes groupIndex is chosen.
                    // Later renderers of the same type are just added to the list.
                    if (numGroupCheckedCount > groupIndex) {
                        if (rendererTrackIndex == -1) {
                            rendererTrackIndex = rendererIndex;
                            rendererTrackGroupIndex = groupIndex - groupCheckedCount;
                        }
                    } else {
                        groupCheckedCount = numGroupCheckedCount;
                    }
                }
            }
        }
        return new ExoPlayerRendererTracksInfo(trackIndexes, rendererTrackIndex, rendererTrackGroupIndex);
    }

    /**
     * Returns null without a player or while idle (state 1), despite the annotation, so callers
     * must null-check.
     * Returns an empty map when there is no trackInfo. Types with no groups are left out, and
     * groups from several renderers of one type are merged into one array.
     */
    @NonNull
    public static Map<RendererType, TrackGroupArray> getAvailableTracks(DefaultTrackSelector trackSelector, BasicPlayer player) {

        if (player==null||player.getPlaybackState()==1){
            return null;
        }
        Map<RendererType, TrackGroupArray> availableTracks = new HashMap<>();
        com.google.android.exo2player.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return availableTracks;
        }
        RendererType[] trackRendererTypes = new RendererType[] {RendererType.AUDIO, RendererType.VIDEO, RendererType.CLOSED_CAPTION, RendererType.METADATA};
        for (RendererType rendererType : trackRendererTypes) {
            List<TrackGroup> groups = new ArrayList<>();
            // Only the renderer index list is used here; the resolved renderer and group are
            // ignored.
            ExoPlayerRendererTracksInfo tracksInfo = getExoPlayerTracksInfo(rendererType,0, trackInfo);

            for (int rendererIndex : tracksInfo.rendererTrackIndexes) {
                TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(rendererIndex);
                for (int j = 0; j < rendererTrackGroups.tt; j++) {
                    groups.add(rendererTrackGroups.tt(j));
                }
            }
            if (!groups.isEmpty()) {
                availableTracks.put(rendererType, new TrackGroupArray(groups.toArray(new TrackGroup[groups.size()])));
            }
        }
        return availableTracks;
    }

    public static Format[] getVideoTrack(DefaultTrackSelector trackSelector, BasicPlayer player){
        Map<RendererType, TrackGroupArray> trackGroupArrayMap = getAvailableTracks(trackSelector,player);
        TrackGroupArray  trackGroupArray = trackGroupArrayMap!=null?trackGroupArrayMap.get( RendererType.VIDEO):null;
        Format[] formats=null;
        // Null when there are no video tracks, no player, or an idle player.
        if (trackGroupArray==null||trackGroupArray.forr()){
            return formats;
        }
        for (int i = 0; i < trackGroupArray.tt; i++) {
            TrackGroup trackGroup = trackGroupArray.tt(i);
                // The array is rebuilt for each group, so the returned array holds the formats of
                // the last video group only.
                formats = new Format[trackGroup.tt];
                for (int j = 0; j < trackGroup.tt; j++) {
                    Format value = trackGroup.tt(j);
                    Log.d(TAG, String.format("Format:%s",Format.forr(value)));
                    formats[j]=value;
                }
                Log.i(TAG,formats.toString());
        }
        return formats;
    }


    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mInternalPlayer!=null){
            // Only leftVolume is passed on; rightVolume is not used.
            mInternalPlayer.setVolume(leftVolume);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setLooping(boolean looping) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setMaxVideoBitrate(int maxVideoBitrate) {
        // Stored for every instance. It takes effect the next time clearSelectedTracks runs, not
        // on the current selection.
        IjkExoMediaPlayer.maxVideoBitrate = maxVideoBitrate;
    }

    @Override
    public float getVolume() {
       return mInternalPlayer!=null?mInternalPlayer.getVolume():0;
    }

    @Override
    public int getBitrate() {
        return currentBitrate;
    }

    @Override
    public long getLoadingSpeed() {
        // Returns 0 without a player. Otherwise it is -1 until the first usable bandwidth estimate
        // arrives.
        return mInternalPlayer != null ? mBitrateEstimate : 0;
    }

    public final class MyAnalyticsCallback implements AnalyticsCallback {
        private MyAnalyticsCallback(){}
        /**
         * Position when the last seek started. It is used only to log whether the processed seek
         * changed the position.
         */
        public long oldCurrentPosition;
        @Override
        public void onSeekStarted() {

            // A seek that starts while the player is buffering sends info 701 and sets
            // mIsBuffering, so the next ready or ended state sends 702.
            if ( mInternalPlayer.getPlaybackState()==2){
                notifyOnInfo(701, mInternalPlayer.getBufferedPercentage());
                mIsBuffering = true;
            }
            oldCurrentPosition = mInternalPlayer.getCurrentPosition();
            Logger.info(TAG,"onSeekStarted   getCurrentPosition:"+ mInternalPlayer.getCurrentPosition());

        }

        @Override
        public void onSeekProcessed() {
            // Every processed seek is reported as complete, whether or not the position moved.
            notifyOnSeekComplete();
            Logger.info(TAG,"onSeekProcessed    currentPosition is same:"+  (oldCurrentPosition==(mInternalPlayer==null?0:mInternalPlayer.getCurrentPosition())));

        }

        @Override
        public void onBandwidthEstimate(int elapsedMs, long bytes, long bitrateEstimate) {
            // Example: 250000 bytes over 100 ms gives 2500 * 1000 * 8 = 20000000. The integer
            // division truncates first, so 999 bytes over 1000 ms gives 0. A zero elapsed time
            // keeps the previous value.
            if (elapsedMs != 0) {
                // bytes per millisecond converted to bits per second
                mBitrateEstimate = ((bytes / elapsedMs) * 1000) * 8;
            }
        }

        @Override
        public void onDownstreamFormatChanged(SourceEventListener.LoadData mediaLoadData) {
            if (mediaLoadData.trackFormat!=null){
                int trackType=mediaLoadData.trackType;
                // Only track types 2 and 0 update currentBitrate, using the format's bitrate value.
                // The same value goes out with info 703.
                if (trackType==2||trackType==0){
                    currentBitrate=mediaLoadData.trackFormat.bitrate;
                    notifyOnInfo(703,mediaLoadData.trackFormat.bitrate);
                }
            }

        }
    }
}
