/*
 * Adapts an IjkMediaPlayer to the MediaPlayer2 interface. The constructor sets the ijk player
 * options, and most methods forward to the wrapped player only while it is not null. release stops
 * the player, frees it and nulls it, after which those calls do nothing and the getters return 0,
 * false or null. The listener setters wrap each MediaPlayer2 callback in an ijk listener that
 * passes this wrapper back instead of the raw player. A caller sets a source and a surface, calls
 * prepare, and calls start once the prepared callback fires. getDataSource builds a multi-line
 * text of decoder and playback statistics.
 */
package com.hx.tv.ijk;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.media.MediaPlayer2;

import com.hx.tv.common.util.GLog;

import java.util.Locale;

import tv.danmaku.ijk2.media.player.IMediaPlayer;
import tv.danmaku.ijk2.media.player.IjkMediaPlayer;

public class IjkVideoPlayer implements MediaPlayer2 {

    /**
     * Null once release has run.
     */
    private IjkMediaPlayer mediaPlayer;
    private boolean prepared = false;

    public IjkVideoPlayer(Context context) {
        mediaPlayer = new IjkMediaPlayer();
        // Codec相关
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);// 是否使用opensl es音频输出
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);// 是否使用硬件解码mpeg4视频
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With start-on-prepared at 0, preparing does not start playback, so start has to be
        // called after onPrepared.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

    }

    @Override
    public void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            // Unmuting sets both channels to 1, not to whatever was last given to setVolume.
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setLooping2(boolean loop) {
        // While playing, the looping request is ignored.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.setLooping(loop);
        }
    }

    @Override
    public boolean isReady() {
        return prepared;
    }

    @Override
    public View getView() {
        // There is no view of its own; output goes to the surface from setSurface2 or the holder
        // from setDisplay.
        return null;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Does the same as stop.
     */
    @Override
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * The stop, release and null steps run in that order. A second call finds null and does
     * nothing.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            GLog.e("release ijkPlayer start");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            GLog.e("release ijkPlayer end");
        }
    }

    @Override
    public void resetListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.resetListeners();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void setSurface2(Surface surface, int width, int height) {
        // A null or invalid surface is ignored. width and height are not used.
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource2(String path) {
        try {
            // A null or empty path is skipped without notice. Exceptions from setDataSource are
            // printed and not rethrown, so the caller gets no signal of failure.
            if (path == null || "".equals(path)) {
                // 未设置播放源
            } else {
                mediaPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void prepare() {
        // prepare is asynchronous here too, and only the prepared listener reports that it has
        // finished.
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void prepareAsync2() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 after release.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            // If release has already run, the setter registers nothing and the listener never
            // fires.
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    listener.onCompletion(IjkVideoPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    listener.onPrepared(IjkVideoPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer2.OnBufferingUpdateListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                    listener.onBufferingUpdate(IjkVideoPlayer.this, i);
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    listener.onInfo(IjkVideoPlayer.this, what, extra);
                    // Returns false to ijk whatever the listener does.
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer2.OnVideoSizeChangedListener listener) {
        if (mediaPlayer != null) {
            // The lambda's width, height, sarNum and sarDen arrive in handleVideoSizeChanged as
            // the parameters sarNum, sarDen, sarNum1 and sarDen1, so the listener receives width,
            // height, sarNum, sarDen in that order.
            mediaPlayer.setOnVideoSizeChangedListener((iMediaPlayer, width, height, sarNum, sarDen) ->
                    handleVideoSizeChanged(listener, iMediaPlayer, width, height, sarNum, sarDen));
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.OnErrorListener2 listener) {
        if (mediaPlayer != null) {
            // The ijk error string s is dropped. Only what and extra reach the listener.
            mediaPlayer.setOnErrorListener((iMediaPlayer, what, extra, s) -> handleError(listener, iMediaPlayer, what, extra, s));
        }
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer2.OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener((iMediaPlayer -> handleSeekComplete(listener, iMediaPlayer)));
        }
    }

    /**
     * Frees nothing. release is what frees the player.
     */
    @Override
    public void destroy() {

    }

    /**
     * Returns a diagnostic text rather than a path, one item per line: decoder, fps, video cache,
     * audio cache, tcp speed, speed, bit rate and drop frame rate. It returns null after release.
     */
    @Override
    public String getDataSource() {
        IMediaPlayer mp = mediaPlayer;
        if (mp == null)
            return null;

        IjkMediaPlayer ijkMediaPlayer = null;
        if (mp instanceof IjkMediaPlayer) {
            ijkMediaPlayer = (IjkMediaPlayer) mp;
        }

        StringBuilder info = new StringBuilder();
        // Each known decoder constant maps to a name, and any other value leaves the name empty.
        switch (ijkMediaPlayer.getVideoDecoder()) {
            case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                info.append("vdec--" + "avcodec" + "\n");
                break;
            case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                info.append("vdec--" + "MediaCodec" + "\n");
                break;
            default:
                info.append("vdec--" + "" + "\n");
                break;
        }

        float videoOutputFramesPerSecond = ijkMediaPlayer.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
        // Decode fps comes first, then output fps, both to two decimals.
        String display = "fps--" + String.format(Locale.US, "%.2f / %.2f", videoDecodeFramesPerSecond, videoOutputFramesPerSecond) + "\n";
        info.append(display);


        long vCachedDuration = ijkMediaPlayer.getVideoCachedDuration();
        long aCachedDuration = ijkMediaPlayer.getAudioCachedDuration();
        long vCachedBytes = ijkMediaPlayer.getVideoCachedBytes();
        long aCachedBytes = ijkMediaPlayer.getAudioCachedBytes();
        long tcpSpeed = ijkMediaPlayer.getTcpSpeed();
        long bitRate = ijkMediaPlayer.getBitRate();
        float speed = ((IjkMediaPlayer) ijkMediaPlayer).getSpeed();
        float dropFrameRate = ((IjkMediaPlayer) ijkMediaPlayer).getDropFrameRate();
        String vCacheStr = String.format(Locale.US, "v_cache--%s, %s",
                formatedDurationMilli(vCachedDuration), formatedSize(vCachedBytes));
        info.append(vCacheStr + "\n");
        String aCacheStr = String.format(Locale.US, "a_cache--%s, %s",
                formatedDurationMilli(aCachedDuration), formatedSize(aCachedBytes));
        info.append(aCacheStr + "\n");
        // The tcp speed value is treated as bytes over 1000 ms, so it is shown per second.
        // Example: 2500000 gives "2.50 MB/s".
        String tcpSpeedStr = String.format(Locale.US, "tcp_speed--%s", formatedSpeed(tcpSpeed, 1000));
        info.append(tcpSpeedStr + "\n");
        info.append("speed--" + speed + "\n");
        // Dividing by 1000 gives the kbs figure. Example: 1500000 gives "1500.00 kbs".
        String bitRateStr = String.format(Locale.US, "bit_rate--%.2f kbs", bitRate / 1000f);
        info.append(bitRateStr + "\n");
        info.append("dropFrame--" + dropFrameRate + "\n");

        return info.toString();

    }

    /**
     * Example: 999 gives "999 msec" and 1500 gives "1.50 sec".
     */
    private static String formatedDurationMilli(long duration) {
        if (duration >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) duration) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }

    /**
     * Uses decimal units. Example: 150000 gives "0.15 MB", 5000 gives "5.0 KB" and 99 gives "99
     * B". Values from 100 to 99999 are shown in KB.
     */
    private static String formatedSize(long bytes) {
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    /**
     * A zero or negative count or time gives "0 B/s". Example: 1500 bytes over 1000 ms is 1500
     * B/s, shown as "1.5 KB/s".
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        float bytes_per_sec = ((float) bytes) * 1000.f / elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", ((float) bytes_per_sec) / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", ((float) bytes_per_sec) / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }

    /**
     * Returns false to ijk after notifying the listener.
     */
    private boolean handleError(OnErrorListener2 listener, IMediaPlayer iMediaPlayer, int what, int extra, String s) {
        listener.onError(this, what, extra);
        return false;
    }

    private void handleSeekComplete(OnSeekCompleteListener listener, IMediaPlayer iMediaPlayer) {
        listener.onSeekComplete(this);
    }

    private void handleVideoSizeChanged(OnVideoSizeChangedListener listener, IMediaPlayer iMediaPlayer, int sarNum, int sarDen, int sarNum1, int sarDen1) {
        listener.onVideoSizeChanged(this, sarNum, sarDen, sarNum1, sarDen1);
    }

}
