// Stand-in for the renamed ijk native media player: it decodes nothing and runs a nominal timeline for the URL it is given.
package tv.danmaku.ijk2.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Length and picture size reported for every source, since nothing is read from it.
     */
    public static final long NOMINAL_DURATION_MS = 60_000L;
    public static final int NOMINAL_WIDTH = 1920;
    public static final int NOMINAL_HEIGHT = 1080;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Pixel format code (fourcc "RV32") asked for with the overlay-format option. */
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private final Handler handler;
    private Uri uri;
    /**
     * Where the picture would be drawn; nothing is drawn into it.
     */
    private SurfaceHolder display;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean renderingStarted;
    /**
     * Position at baseTime; while playing the position runs on from there at the current speed.
     */
    private long basePosition;
    private long baseTime;
    private float speed = 1.0f;
    private float volume = 1.0f;
    private boolean looping;
    private Surface surface;
    /** Options by category and name, as given to setOption. */
    private final Map<String, Long> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing || released) {
                return;
            }
            // The native player reports completion when the stream really ends, but here
            // completion comes only when the fixed 60 s timeline runs out at the current speed;
            // for example, 30 000 ms left at speed 2 posts the next check after 15 000 ms.
            long remaining = getDuration() - getCurrentPosition();
            if (remaining > 0) {
                handler.postDelayed(this, (long) Math.ceil(remaining / speed));
                return;
            }
            if (looping) {
                basePosition = 0;
                baseTime = SystemClock.uptimeMillis();
                handler.post(this);
                return;
            }
            basePosition = getDuration();
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.uri = uri;
    }

    /**
     * Options are only recorded under keys such as "4:name" and change nothing, whereas the native
     * player hands them to its demuxer, decoder and renderer.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) {
        setDataSource(null, Uri.parse(path));
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    /**
     * Back to the state before a data source was given; the listeners stay.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        uri = null;
        prepared = false;
        playing = false;
        renderingStarted = false;
        basePosition = 0;
    }

    /**
     * Nothing is decoded here, so no decoder is in use and the decode and cache figures are 0.
     */
    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_UNKNOWN;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public float getDropFrameRate() {
        return 0f;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        display = sh;
    }

    @Override
    public void prepareAsync() {
        // No stream is opened or probed. Any non-empty uri prepares at once, reporting 100%
        // buffered and a 1920x1080 picture, whereas the native player reads the source and can
        // fail on bad media.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (uri == null || TextUtils.isEmpty(uri.toString())) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, 0, "no data source");
                    }
                    return;
                }
                info(MEDIA_INFO_BUFFERING_START);
                prepared = true;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this,
                            NOMINAL_WIDTH, NOMINAL_HEIGHT, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        if (basePosition >= getDuration()) {
            basePosition = 0;
        }
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        info(MEDIA_INFO_VIDEO_RENDERING_START);
                        info(MEDIA_INFO_BUFFERING_END);
                    }
                }
            });
        }
        scheduleCompletionCheck();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionCheck);
    }

    @Override
    public void seekTo(long msec) {
        if (released) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, getDuration()));
        baseTime = SystemClock.uptimeMillis();
        if (!prepared) {
            return;
        }
        scheduleCompletionCheck();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                info(MEDIA_INFO_BUFFERING_START);
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
                info(MEDIA_INFO_BUFFERING_END);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long elapsed = (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        return Math.min(getDuration(), basePosition + elapsed);
    }

    @Override
    public long getDuration() {
        // This stub gives the same 60 000 ms for every source, whereas the native player reports
        // the length of the media it opened.
        return NOMINAL_DURATION_MS;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? NOMINAL_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? NOMINAL_HEIGHT : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only the left value is kept and no sound is produced; the right value is ignored.
        volume = leftVolume;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            basePosition = getCurrentPosition();
            baseTime = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        scheduleCompletionCheck();
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    private void scheduleCompletionCheck() {
        handler.removeCallbacks(completionCheck);
        if (playing) {
            handler.post(completionCheck);
        }
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
