/*
 * Declares the calls a video player's UI controller offers: binding a backend and player data,
 * showing or hiding itself, playback commands, seeking, progress and time display, locking, screen
 * size and full-screen state, plus a callback for controller actions.
 */
package app.playerview;

import com.hx.tv.common.model.POPlayer;

import app.media.MediaPlayer2;
import app.text.StatusCallback;
import video.player.PlayerBackend;

/**
 * 视频播放范围内的自定义操作-UI控制
 */
public interface VideoPlayerController {

    /**
     * The three states take the values 1, 2 and 3; none is 0, so a zero int matches no state.
     */
    int STATE_IDLE = 0x1; //初始状态
    int STATE_PLAYING = 0x2; //正在播放
    int STATE_PAUSED = 0x3; //暂停播放

    void setVideoPlayer(PlayerBackend video);

    void setTitle(String title);

    void setProgress(MediaPlayer2 mp, int seconds);

    void setHorTime(long seconds);

    void setVideoNotPlay(int errorCode);

    void setLocked(boolean locked);

    void show();

    void hide();

    void setData(POPlayer data);

    void bindPlayer(POPlayer p);

    void unbindPlayer(POPlayer p);

    void setControllerActionCallBack(StatusCallback callBack);

    void play();

    void reset();

    void stop();

    void release();

    void pause();

    void setControllerState(int videoState);

    void seekTo(long time);

    void setScreenSize(int width, int height);

    void setFullScreen(boolean fullScreen);

    boolean isPlaying();

    void updateProgress(float currScrub, long currMillis, long deltaMillis);
}
