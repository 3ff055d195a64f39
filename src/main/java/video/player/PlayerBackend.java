/*
 * Contract for a playback backend: integer state codes, transport control (start, pause, stop,
 * seekTo), data-source and playback options, and queries for state, video size, position, duration
 * and buffering. Implementations receive their source as a POPlayer plus a play type. The
 * interface does not say how state codes relate to the boolean queries such as isPlaying or
 * isPrepared.
 */
package video.player;

import com.hx.tv.common.model.POPlayer;

public interface PlayerBackend {

    /**
     * Distinct state codes run from -1 for error through 16 for failed, with idle at 0.
     */
    int STATE_ERROR              = -1;
    int STATE_IDLE               = 0;
    int STATE_PREPARING          = 1;
    int STATE_PREPARED           = 2;
    int STATE_PLAYING            = 3;
    int STATE_PAUSED             = 4;
    int STATE_COMPLETED          = 5;
    int STATE_STOPPED            = 6;
    int STATE_BUFFERING          = 7;
    int STATE_SEEKING            = 8;
    int STATE_SUSPENDED          = 9;
    int STATE_RESUMED            = 10;
    int STATE_RELEASED           = 11;
    int STATE_READY              = 12;
    int STATE_UNKNOWN            = 13;
    int STATE_CANCELLED          = 14;
    int STATE_CLOSED             = 15;
    int STATE_FAILED             = 16;

    int getState();

    int getType();

    void start();

    void pause();

    void stop();

    void setDataSource(POPlayer popSerial, int playType);

    void seekTo(long pos);

    void setScaleMode(int scaleMode);

    void setSpeed(int speed);

    void setMuted(boolean muted);

    void setLooping(boolean looping);

    void setFullScreen(boolean fullScreen);

    void setAutoPlay(boolean autoPlay);

    boolean isBuffering();

    boolean isCompleted();

    boolean isIdle();

    boolean isPaused();

    boolean isPlaying();

    boolean isPrepared();

    boolean isReady();

    boolean canPause();

    boolean canSeekForward();

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();
}
