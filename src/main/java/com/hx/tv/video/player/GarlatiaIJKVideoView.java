/*
 * Wraps an IjkMediaPlayer in a FrameLayout so that callers can drive it like a VideoView through
 * MediaController.MediaPlayerControl. setVideoPath releases any earlier player, builds a new one,
 * wires its callbacks and starts an asynchronous prepare. The prepared flag then gates every call
 * that needs a ready player. targetPlaying holds the last start or pause request, so a start made
 * while preparing is carried out by the prepared callback; completion, error and release clear it.
 * The child SurfaceView's holder is attached to the player when a path is set and again each time
 * the surface is created.
 */
package com.hx.tv.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk2.media.player.IMediaPlayer;
import tv.danmaku.ijk2.media.player.IjkMediaPlayer;

/**
 * Video view on the ijk media player with the listener setters of android.widget.VideoView. The
 * listeners get no MediaPlayer, as none is used. A start asked for before the player is prepared
 * is kept and applied once it is. The picture is drawn on a surface view that fills this view.
 */
public class GarlatiaIJKVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Null before the first setVideoPath and after release; each new path gets a new player
     * instead of reusing the old one.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Set only by the prepared callback and cleared by release; until it is set, duration reads
     * -1, position reads 0, and seek, start and pause leave the player alone.
     */
    private boolean prepared;
    private boolean targetPlaying;
    /**
     * Last percentage given by the player's buffering callback; reset to 0 by release.
     */
    private int bufferPercent;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private final SurfaceView surfaceView;

    public GarlatiaIJKVideoView(Context context) {
        this(context, null);
    }

    public GarlatiaIJKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The player is given the surface when it is created and loses it when it is destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The null check covers a surface created before any path is set; in that case
                // setVideoPath attaches the holder itself.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    // Detaching stops the player from drawing to a surface that is gone;
                    // surfaceCreated attaches it again when a new one appears.
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        // Releasing first resets prepared, targetPlaying and bufferPercent, so a start() made
        // before this call is dropped; call start after setting the path.
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                // The wrapped listeners receive null in place of a MediaPlayer, so they must not
                // use that argument.
                onPreparedListener.onPrepared(null);
            }
            // Carries out a start that arrived while preparing: setVideoPath followed at once by
            // start() sets targetPlaying, and playback begins here.
            if (targetPlaying) {
                mp.start();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        mediaPlayer.setOnCompletionListener(mp -> {
            targetPlaying = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra, errorMsg) -> {
            targetPlaying = false;
            // With no listener set this returns false, so the player treats the error as
            // unhandled; errorMsg is not passed on.
            return onErrorListener != null && onErrorListener.onError(null, what, extra);
        });
        // Attached here as well because surfaceCreated will not run again for a surface that
        // already exists.
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.setDataSource(getContext(), Uri.parse(path));
        // Returns at once; readiness comes through the prepared callback above.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        targetPlaying = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        targetPlaying = false;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    public void pausePlayback() {
        pause();
    }

    public void stopPlayback() {
        release();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        targetPlaying = false;
        bufferPercent = 0;
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration before preparation; the player's long value is cast to int.
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions are reported as always available, whatever the stream.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
