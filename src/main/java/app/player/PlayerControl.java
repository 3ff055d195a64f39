/*
 * Commands a player implementation accepts, from setting a data source and preparing with an
 * authorisation through start, pause, stop and release; reset defaults to doing nothing.
 */
package app.player;

import com.garlatia.baseplayer.player.model.PlayAuth;

/**
 * 播放控制接口
 */
public interface PlayerControl {
    void start();
    void pause();
    void setDataSource(String dataSource);
    void setLooping(boolean isLooping);
    default void reset() {
    }
    /**
     * The player has gone full screen.
     */
    void enterFullScreen();
    void prepare(PlayAuth auth);
    void stop();
    boolean isPlaying();
    void release();
}
