/*
 * Adapts a MoviePlayer to the MediaPlayer2 interface so callers can drive it through MediaPlayer2
 * calls. The constructor creates and initialises the wrapped player; setDataSource2 only stores a
 * path, which prepare or prepareAsync2 later hand to the player. Each listener setter wraps the
 * caller's listener in a lambda that reports this adapter instead of the underlying core, and
 * resetListeners clears those same five hooks. After release the player reference is null, so
 * nearly every method becomes a no-op or returns 0, false or null.
 */
package player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.garlatia.frame.playersdk.IPlayerCore;
import com.hx.tv.common.util.GLog;
import com.hx.tv.player.MoviePlayer;

import app.tv.AppConfig;

import app.media.MediaPlayer2;

import tv.danmaku.ijk2.media.player.IMediaPlayer;

public class CorePlayer implements MediaPlayer2 {
    private MoviePlayer player;
    private boolean ready = false;
    private String dataSource = "";
    /**
     * Defaults to true, so finished playback restarts instead of notifying the completion listener
     * until setLooping2(false) is called.
     */
    private boolean replayOnComplete = true;
    public CorePlayer(Context context) {
        // The player is always null in a fresh instance, so this branch always runs.
        if (null == player) {
            player = new MoviePlayer();
            player.init(context);
            player.requestAudioFocus2(context);
            // The second setProperties argument is 0 when app logging is enabled and 1 otherwise.
            if (AppConfig.isLogEnabled()) {
                player.setProperties(3, 0);
            } else {
                player.setProperties(3, 1);
            }
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (null != player) {
            player.setOnVideoPreparedListener(core -> handlePrepared(listener, core));
        }
    }

    @Override
    public void setSurface2(Surface surface, int videoWidth, int videoHeight) {

    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setLooping2(boolean looping) {
        replayOnComplete = looping;
    }

    @Override
    public void prepareAsync2() {
        if (null != player) {
            // Same call as prepare(); both pass the last path stored by setDataSource2.
            player.prepare(dataSource);
        }
    }

    @Override
    public void destroy() {
        if (null != player) {
            // Unlike release, this keeps the reference, so later calls still reach the released
            // player.
            player.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (null != player) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (null != player) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (null != player) {
            // Reports the size of the display view, not of the decoded video.
            return player.getDisplayView().getHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (null != player) {
            return player.getDisplayView().getWidth();
        }
        return 0;
    }

    @Override
    public View getView() {
        return player.getDisplayView();
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (null != player) {
            player.setOnVideoLoadingListener((core, i) -> handleLoading(listener, core, i));
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener2 listener) {
        if (null != player) {
            player.setOnErrorListener((core, s, s1) -> handleError(listener, core, s, s1));
        }
    }

    @Override
    public boolean isPlaying() {
        if (null != player) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public String getDataSource() {
        // Never returns the stored path: it gives an empty string while a player exists and null
        // after release.
        if (null == player) {
            return null;
        } else {
            return "";
        }
    }

    @Override
    public void stopPlayback() {
        if (null != player) {
            // Stopping is mapped to pause, as in stop().
            player.pause();
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (null != player) {
            player.setOnVideoCompleteListener((core) -> handleComplete(listener, core));
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (null != player) {
            player.setMute(isMuted);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (null != player) {
            player.setOnSeekCompleteListener(mediaPlayer -> handleSeekComplete(listener, mediaPlayer));
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void resetListeners() {
        if (null != player) {
           player.setOnVideoPreparedListener(null);
           player.setOnVideoLoadingListener(null);
           player.setOnErrorListener(null);
           player.setOnVideoCompleteListener(null);
           player.setOnSeekCompleteListener(null);
        }
    }

    @Override
    public void setDataSource2(String path) {
        try {
            // Null or empty paths are ignored and the previous path is kept; the initial value is
            // "".
            if (path != null && !path.isEmpty()) dataSource = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void prepare() {
        if (null != player) {
            player.prepare(dataSource);
        }
    }

    @Override
    public void release() {
        if (null != player) {
            GLog.e("release Exo start");
            player.release();
            // Clearing the reference turns every null-guarded method into a no-op afterwards.
            player = null;
            GLog.e("release Exo end");
        }
    }

    @Override
    public void reset() {
        if (null != player) {
            // Reset is mapped to replay rather than clearing player state.
            player.replay();
        }
    }

    @Override
    public void seekTo(long l) {
        if (null != player) {
            // Positions are narrowed to int.
            player.seekTo((int) l);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (null != player) {
            // Only the left channel value is used, cast to int, so 0.8f becomes 0.
            player.setVolume((int) leftVolume);
        }
    }

    @Override
    public void start() {
        if (null != player) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (null != player) {
            player.pause();
        }
    }

    private void handleComplete(MediaPlayer2.OnCompletionListener listener, IPlayerCore core) {
        if (replayOnComplete) {
            // With looping on, the completion listener is never called.
            player.replay();
        } else {
            listener.onCompletion(this);
        }
    }

    private void handleError(MediaPlayer2.OnErrorListener2 listener, IPlayerCore core, String s, String s1) {
        try {
            // Error codes arrive as strings; a non-numeric one such as "timeout" makes parseInt
            // throw, and the listener then gets 999, 999.
            listener.onError(this, Integer.parseInt(s), Integer.parseInt(s1));
        } catch (Exception ex) {
            listener.onError(this, 999, 999);
        }
    }

    private void handleLoading(OnInfoListener listener, IPlayerCore core, int i) {
        // The loading value is passed as the info what code, with extra set to 0.
        listener.onInfo(this, i, 0);
    }

    private void handlePrepared(OnPreparedListener listener, IPlayerCore core) {
        listener.onPrepared(this);
    }

    private void handleSeekComplete(MediaPlayer2.OnSeekCompleteListener listener, IMediaPlayer mediaPlayer) {
        listener.onSeekComplete(this);
    }
}
