package com.hx.tv.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk2.media.player.IMediaPlayer;
import tv.danmaku.ijk2.media.player.IjkMediaPlayer;

/**
 * Video view on the ijk media player with the listener setters of android.widget.VideoView. The
 * listeners get no MediaPlayer, as none is used. A start asked for before the player is prepared
 * is kept and applied once it is.
 */
public class GarlatiaIJKVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private IMediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean targetPlaying;
    private int bufferPercent;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public GarlatiaIJKVideoView(Context context) {
        this(context, null);
    }

    public GarlatiaIJKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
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
            return onErrorListener != null && onErrorListener.onError(null, what, extra);
        });
        mediaPlayer.setDataSource(getContext(), Uri.parse(path));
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
