/*
 * Contract for a media player that loads a data source, prepares it, and then plays, pauses, seeks
 * and stops it. Video is rendered through a SurfaceHolder, through a Surface, or in the player's
 * own View. Callers register one listener for each kind of event, and each callback receives the
 * player that raised the event. The error and info callbacks return a boolean result. Positions,
 * durations and seek targets are longs, while video dimensions are ints.
 */
package app.media;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface MediaPlayer2 {
    String getDataSource();

    long getCurrentPosition();

    long getDuration();

		void setMuted(boolean muted);

    int getVideoHeight();

    int getVideoWidth();

    View getView();

    boolean isPlaying();

    boolean isReady();

    interface OnPreparedListener {
	     void onPrepared(MediaPlayer2 mediaPlayer2);
    }

    interface OnVideoSizeChangedListener {
        /**
         * Reports the new width and height together with two further ints, sarNum and sarDen.
         */
        void onVideoSizeChanged(MediaPlayer2 player, int width, int height, int sarNum, int sarDen);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer2 player);
    }

    interface OnErrorListener2 {
        boolean onError(MediaPlayer2 player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer2 player, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer2 player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer2 player);
    }

    void pause();

    void prepare();

    void release();

		void resetListeners();

    /**
     * The target position is a long, matching getCurrentPosition and getDuration.
     */
    void seekTo(long msec);

    void setDataSource2(String data);

    void setDisplay(SurfaceHolder sh);

    void setSurface2(Surface sh, int type, int enc);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping2(boolean looping);

    void start();

    void stop();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener2 listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void prepareAsync2();

    void stopPlayback();

	  void reset();

    void destroy();
}
