// Stand-in for the player of the renamed ExoPlayer fork (a renderer): it decodes nothing and runs a nominal timeline for the source it is given, reporting buffering, ready, first frame and ended to its listeners, and honouring pause, seek and speed.
package player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exo2player.ExoPlaybackException;
import com.google.android.exo2player.Format;
import com.google.android.exo2player.source.TrackGroup;
import com.google.android.exo2player.source.TrackGroupArray;
import com.google.android.exo2player.trackselection.DefaultTrackSelector;
import com.google.android.exo2player.trackselection.MappingTrackSelector;
import com.google.android.exo2player.upstream.HttpDataSource;
import com.google.android.exo2player.upstream.DefaultBandwidthMeter;
import com.google.android.exo2player.upstream.DataSpec;
import com.google.android.exo2player.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

import core.RendererFactory;
import core.SinglePayEvent;
import core.SpeedParameters;
import selection.TrackSelections;
import source.PlaybackSource;
import source.SourceEventListener;
import video.PlaybackControl;
import video.VideoEventListener;

public class BasicPlayer implements PlayerContract {
    /**
     * Length and picture size reported for every source, since nothing is read from it.
     */
    public static final long NOMINAL_DURATION_MS = 60_000L;
    public static final int NOMINAL_WIDTH = 1920;
    public static final int NOMINAL_HEIGHT = 1080;
    public static final int NOMINAL_BITRATE = 4_000_000;

    private final Handler handler;
    private final DefaultTrackSelector trackSelector;
    private final SinglePayEvent loadControl;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<VideoEventListener> videoListeners = new ArrayList<>();
    private final List<EventLogger> analyticsListeners = new ArrayList<>();
    private PlaybackSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean firstFrameRendered;
    /**
     * Position at baseTime; while playing the position runs on from there at the current speed.
     */
    private long basePosition;
    private long baseTime;
    private SpeedParameters parameters = new SpeedParameters(1f);
    private float volume = 1f;
    private Surface surface;
    private PlaybackControl frameMetadataListener;
    private AudioAttributes audioAttributes = new AudioAttributes();
    private boolean handleAudioFocus;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!isRunning()) {
                return;
            }
            long remaining = NOMINAL_DURATION_MS - getCurrentPosition();
            if (remaining > 0) {
                // Ending is a timer set for when the nominal length should have passed at the
                // current speed, e.g. 30000 ms left at speed 2 waits 15000 ms.
                handler.postDelayed(this, (long) Math.ceil(remaining / parameters.speed));
                return;
            }
            basePosition = NOMINAL_DURATION_MS;
            setState(STATE_ENDED);
        }
    };

    private BasicPlayer(Builder builder) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        trackSelector = builder.trackSelector;
        loadControl = builder.loadControl;
    }

    public static final class Builder {
        private DefaultTrackSelector trackSelector;
        private SinglePayEvent loadControl = new SinglePayEvent();

        /**
         * The context, the renderers factory and the bandwidth meter below are ignored; no
         * renderers are built.
         */
        public Builder(Context context, RendererFactory renderersFactory) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
            return this;
        }

        public Builder setLoadControl(SinglePayEvent loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public BasicPlayer build() {
            return new BasicPlayer(this);
        }
    }

    public static final class AudioAttributes {
    }

    private boolean isRunning() {
        return state == STATE_READY && playWhenReady;
    }

    /**
     * Loads the source: buffering, then the tracks and the picture size, then ready. A source
     * without a uri fails as a source error.
     */
    public void prepare(PlaybackSource mediaSource, boolean resetPosition, boolean resetState) {
        source = mediaSource;
        if (resetPosition) {
            basePosition = 0;
        }
        firstFrameRendered = false;
        setState(STATE_BUFFERING);
        // Nothing is loaded: after one handler post the player reports a single nominal 1920x1080
        // video track and ready, without reading the uri.
        handler.post(() -> {
            if (source != mediaSource || state == STATE_IDLE) {
                return;
            }
            Uri uri = mediaSource.getUri();
            // Only a null or empty uri fails; an unreachable address still reaches ready, unlike a
            // real player.
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
                        new HttpDataSource.HttpDataSourceException("no uri", new DataSpec(uri)));
                state = STATE_IDLE;
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
                return;
            }
            Format format = new Format(NOMINAL_WIDTH, NOMINAL_HEIGHT, NOMINAL_BITRATE);
            TrackGroupArray videoGroups = new TrackGroupArray(new TrackGroup(format));
            if (trackSelector != null) {
                trackSelector.setMappedTrackInfo(new MappingTrackSelector.MappedTrackInfo(new int[]{2}, new TrackGroupArray[]{videoGroups}));
            }
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onTracksChanged(videoGroups, new TrackSelections());
            }
            for (EventLogger logger : new ArrayList<>(analyticsListeners)) {
                logger.callback.onDownstreamFormatChanged(new SourceEventListener.LoadData(2, format));
            }
            for (VideoEventListener listener : new ArrayList<>(videoListeners)) {
                listener.onVideoSizeChanged(NOMINAL_WIDTH, NOMINAL_HEIGHT, 0, 1f);
            }
            setState(STATE_READY);
        });
    }

    private void setState(int newState) {
        if (newState == STATE_READY && state != STATE_READY) {
            baseTime = SystemClock.uptimeMillis();
        }
        if (state == STATE_READY && newState != STATE_READY) {
            basePosition = getCurrentPosition();
        }
        state = newState;
        notifyState();
        afterChange();
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void afterChange() {
        handler.removeCallbacks(endCheck);
        if (isRunning()) {
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                // The first frame is reported on the first start after prepare even with no
                // surface set, where a real player must draw a frame first.
                handler.post(() -> {
                    for (VideoEventListener listener : new ArrayList<>(videoListeners)) {
                        listener.onRenderedFirstFrame();
                    }
                });
            }
            handler.post(endCheck);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        if (isRunning()) {
            basePosition = getCurrentPosition();
        }
        this.playWhenReady = playWhenReady;
        baseTime = SystemClock.uptimeMillis();
        notifyState();
        afterChange();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        for (EventLogger logger : new ArrayList<>(analyticsListeners)) {
            logger.callback.onSeekStarted();
        }
        basePosition = Math.max(0, Math.min(positionMs, NOMINAL_DURATION_MS));
        baseTime = SystemClock.uptimeMillis();
        if (state == STATE_IDLE) {
            return;
        }
        afterChange();
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onSeekProcessed();
            }
            for (EventLogger logger : new ArrayList<>(analyticsListeners)) {
                logger.callback.onSeekProcessed();
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
        source = null;
    }

    public void release() {
        stop();
        listeners.clear();
        videoListeners.clear();
        analyticsListeners.clear();
    }

    public long getCurrentPosition() {
        if (!isRunning()) {
            return basePosition;
        }
        // The position comes from the clock at the current speed, not from rendered frames: 4000
        // ms at speed 1.5 adds 6000 ms, capped at 60000.
        long elapsed = (long) ((SystemClock.uptimeMillis() - baseTime) * parameters.speed);
        return Math.min(NOMINAL_DURATION_MS, basePosition + elapsed);
    }

    public long getDuration() {
        return state == STATE_READY || state == STATE_ENDED ? NOMINAL_DURATION_MS : 0;
    }

    /** All of a prepared source counts as loaded. */
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    public long getBufferedPosition() {
        return getDuration() * getBufferedPercentage() / 100;
    }

    public void setPlaybackParameters(SpeedParameters parameters) {
        // A null or non-positive speed is ignored here; ExoPlayer treats null as the default
        // speed.
        if (parameters == null || parameters.speed <= 0) {
            return;
        }
        if (isRunning()) {
            basePosition = getCurrentPosition();
            baseTime = SystemClock.uptimeMillis();
        }
        this.parameters = parameters;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(parameters);
        }
        afterChange();
    }

    public SpeedParameters getPlaybackParameters() {
        return parameters;
    }

    public void setVolume(float volume) {
        // Volume, surface and frame metadata listener are only stored; nothing is played or drawn.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void clearVideoSurface() {
        surface = null;
    }

    public void attachFrameMetadataListener(PlaybackControl listener) {
        frameMetadataListener = listener;
    }

    public void setFrameMetadataListener(PlaybackControl listener) {
        frameMetadataListener = listener;
    }

    public AudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
        // Audio focus is never requested, whatever handleAudioFocus says.
        this.handleAudioFocus = handleAudioFocus;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoEventListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoEventListener listener) {
        videoListeners.remove(listener);
    }

    public void addAnalyticsListener(EventLogger listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(EventLogger listener) {
        analyticsListeners.remove(listener);
    }
}
