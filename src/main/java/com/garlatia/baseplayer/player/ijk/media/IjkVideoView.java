/*
 * Wraps one media player in a FrameLayout and tracks what the caller wants apart from what the
 * player can do yet. setVideoURI releases any previous player, builds a new one chosen by the
 * player setting, wires internal listeners and starts asynchronous preparation. Until onPrepared
 * fires, start, pause and seekTo only record the wanted state; onPrepared then applies volume,
 * speed and bookmark, notifies the caller and starts if wanted.
 */
package com.garlatia.baseplayer.player.ijk.media;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garlatia.baseplayer.player.Settings;

import logging.Logger;

import tv.danmaku.ijk2.media.player.IMediaPlayer;
import tv.danmaku.ijk2.media.player.IjkExoMediaPlayer;
import tv.danmaku.ijk2.media.player.IjkMediaPlayer;

/**
 * View that owns one media player for one url. Start, seek, speed and volume given before the
 * player is prepared are kept and applied once it is.
 */
public class IjkVideoView extends FrameLayout {
    public static final String TAG = "IjkVideoView";

    /**
     * The url last given to setVideoURI; kept after release so it can be played again.
     */
    public Uri mUri;
    private IMediaPlayer mMediaPlayer;
    /**
     * True only between the player's prepared callback and the next release; it guards every call
     * that needs a prepared player.
     */
    private boolean mPrepared = false;
    /**
     * Whether playback is wanted: start sets it, while pause, completion, error and release(true)
     * clear it, and onPrepared reads it to auto-start.
     */
    private boolean mTargetPlaying = false;
    /**
     * Start position in ms, applied and reset to 0 in onPrepared; 0 means no seek.
     */
    private int mBookmark = 0;
    private int mBufferPercent = 0;
    private float mVolume = 1.0f;
    private float mSpeed = 1.0f;
    /**
     * Read once from Settings when the view is built; later changes reach it only through
     * setCurrentAspectRatio.
     */
    private int mCurrentAspectRatio = Settings.getInstance().getAspectRatioMode();

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Position in ms to start from once the next url is prepared.
     */
    public void setBookmark(int bookmark) {
        mBookmark = bookmark;
    }

    /**
     * Player 3 is the Exo player, which is also given the DRM session manager for protected
     * content; any other player is the ijk player, which plays the url as it is.
     */
    public void setVideoURI(Uri uri, Object drmSessionManager) {
        mUri = uri;
        // Passing false keeps the wanted play state, so a start asked for before this call carries
        // over to the new url.
        release(false);
        Logger.debug(TAG, "open player:" + Settings.getInstance().getPlayer() + " drm:" + (drmSessionManager != null));
        // Only player 3 builds the Exo player; for any other player drmSessionManager is ignored.
        IjkExoMediaPlayer exoPlayer = Settings.getInstance().getPlayer() == 3 ? new IjkExoMediaPlayer(getContext()) : null;
        mMediaPlayer = exoPlayer != null ? exoPlayer : new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                mp.setVolume(mVolume, mVolume);
                mp.setSpeed(mSpeed);
                // For example, a bookmark of 5000 seeks to 5000 ms once and is reset to 0, so the
                // next prepare does not seek again.
                if (mBookmark > 0) {
                    mp.seekTo(mBookmark);
                    mBookmark = 0;
                }
                // The caller's listener runs after volume, speed and the seek are applied but
                // before start, so it sees a player not yet started.
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mTargetPlaying) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The percent is kept for getBufferedPosition and is reset to 0 by release.
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Cleared so a later prepare in this view does not start on its own.
                mTargetPlaying = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra, String errorMsg) {
                // Returns true only when the caller's listener exists and reports the error as
                // handled.
                mTargetPlaying = false;
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra, errorMsg);
            }
        });
        // These three listeners are handed over directly, so ones set before setVideoURI reach the
        // new player.
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        // The Exo player takes the url as text with the DRM session manager; the ijk player takes
        // the Uri with the context.
        if (exoPlayer != null) {
            exoPlayer.setDataSource(uri.toString(), drmSessionManager);
        } else {
            mMediaPlayer.setDataSource(getContext(), uri);
        }
        mMediaPlayer.prepareAsync();
    }

    /**
     * Releases the player. With clearTargetState a start asked for earlier is forgotten too.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mUri and mBookmark are left as they are, so the same url can be opened again with its
        // pending start position.
        mPrepared = false;
        mBufferPercent = 0;
        if (clearTargetState) {
            mTargetPlaying = false;
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    public void start() {
        mTargetPlaying = true;
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position);
        } else {
            // Before preparation the position becomes the bookmark; e.g. seekTo(30000) while
            // preparing makes onPrepared seek to 30000 ms.
            mBookmark = position;
        }
    }

    /**
     * Seeks the prepared player to where it already is, so playback resumes from the same frame.
     */
    public void bindingAfterSeek(int position) {
        // Unlike seekTo, the position is dropped when the player is not prepared.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getBufferedPosition() {
        // Derived from the last buffering percent; e.g. a 120000 ms duration at 25 percent gives
        // 30000 ms, and 0 before preparation.
        return getDuration() * mBufferPercent / 100;
    }

    /**
     * Bytes per second read by the player, or -1 when the player does not report it.
     */
    public long getLoadingSpeed() {
        return -1;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public float getCurrentPlaySpeed() {
        return mSpeed;
    }

    public void setPlaySpeed(float speed) {
        // Kept for the next player and applied at once to a current one, prepared or not.
        mSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setCurrentAspectRatio(int aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Picture size and aspect mode, for the debug overlay.
     */
    public String buildResolution() {
        if (mMediaPlayer == null) {
            return "";
        }
        return mMediaPlayer.getVideoWidth() + "x" + mMediaPlayer.getVideoHeight() + " aspect:" + mCurrentAspectRatio;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Prepared, completion, buffering and error listeners are only stored, since the internal
        // wrappers read these fields on each callback.
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(listener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnVideoSizeChangedListener(listener);
        }
    }
}
