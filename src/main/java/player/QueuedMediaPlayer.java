/*
 * Wraps an Android MediaPlayer behind the MediaPlayer2 interface and runs most playback commands
 * in order on one background worker. Each public command (start, pause, prepare, data source,
 * surface, release and so on) becomes a PlayCommand holding a PlayerStateHolder. When the worker
 * runs it, it records the command name in state, rebuilds the player if it was dropped, and then
 * calls the matching MediaPlayer method. Listener setters store the callback in a field and attach
 * it to the current player at once; createPlayer attaches the stored callbacks again to each
 * rebuilt player. Getters, seekTo and setVolume skip the queue and touch whatever player the field
 * holds on the calling thread.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.hx.tv.common.util.GLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.media.MediaPlayer2;
import app.player.PlayerStateHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.LogUtils;

public class QueuedMediaPlayer implements MediaPlayer2 {
    /**
     * Holder kept so that createPlayer can attach it to a rebuilt player; it is written on the
     * caller thread by setDisplay before the matching command is queued.
     */
    private SurfaceHolder display = null;
    @Override
    public View getView() {
        return null;
    }


    /**
     * Name of the last command the worker began, written at the start of PlayCommand.run.
     * isPlaying, getCurrentPosition and getDuration read it. It starts as "release", so
     * getCurrentPosition returns 0 until the first queued command has run.
     */
    private String state = "release";

    private MediaPlayer mediaPlayer;
    /**
     * Holds at most 1024 pending commands for the worker. release() clears it directly, which
     * drops every command not yet started.
     */
    private final LinkedBlockingQueue<Runnable> commandQueue = new LinkedBlockingQueue<>(1024);
    private QueuedMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private QueuedMediaPlayer.OnErrorListener2 errorListener;
    private QueuedMediaPlayer.OnCompletionListener completionListener;
    private QueuedMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private QueuedMediaPlayer.OnPreparedListener preparedListener;
    private QueuedMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private QueuedMediaPlayer.OnInfoListener infoListener;
    /**
     * Set while the release case tears the player down. Completion callbacks check it, so a
     * completion raised by that stop is not passed on.
     */
    private volatile boolean releasing;

    // Player commands run one at a time on a single worker thread; rejected commands are only logged.
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, commandQueue, Executors.defaultThreadFactory(), (runnable, threadPoolExecutor) -> rejectExecution(runnable, threadPoolExecutor));

    /**
     * The player built here gets no listeners yet. Later setOnXListener calls attach to it through
     * the dispatch methods.
     */
    public QueuedMediaPlayer(Context context) {
        this.releasing = false;
        GLog.infoDetail("MyMediaPlayer init....");
        if (mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }

    }

    /**
     * Called only from the worker, when a command other than release finds no player. Only
     * listeners that are already stored get attached. They route through the onX methods, which
     * read the listener fields when the callback fires, so a player rebuilt after release or an
     * error keeps reporting to the current callbacks.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        if (preparedListener != null) {
            mediaPlayer.setOnPreparedListener(mediaPlayer1 -> QueuedMediaPlayer.this.onPrepared(mediaPlayer1));
        }

        if (completionListener != null) {
            mediaPlayer.setOnCompletionListener(mediaPlayer12 -> QueuedMediaPlayer.this.onCompletion(mediaPlayer12));
        }

        if (errorListener != null) {
            mediaPlayer.setOnErrorListener((mediaPlayer13, i, i1) -> QueuedMediaPlayer.this.onError(mediaPlayer13, i, i1));
        }

        if (bufferingListener != null) {
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> QueuedMediaPlayer.this.onBufferingUpdate(mp, percent));
        }
        if (infoListener != null) {
            mediaPlayer.setOnInfoListener((mp, what, extra) -> QueuedMediaPlayer.this.onInfo(mp, what, extra));
        }
        if (seekCompleteListener != null) {
            mediaPlayer.setOnSeekCompleteListener((mp) -> QueuedMediaPlayer.this.onSeekComplete(mp));
        }
        if (videoSizeListener != null) {
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> QueuedMediaPlayer.this.onVideoSizeChanged(mp, width, height));
        }

        // If the stored holder cannot be attached, the error is printed and the new player carries
        // on without a display.
        if (null != mediaPlayer && null != display) {
            try{
                mediaPlayer.setDisplay(display);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only players built by createPlayer report errors here. The player made in the constructor
     * reports through dispatchError, which passes the error on but keeps the player.
     */
    private boolean onError(MediaPlayer mp, int i, int i1) {

        errorListener.onError(this, i, i1);
        // Clearing the reference makes the next queued command build a new player. Returning false
        // lets MediaPlayer go on to its completion callback; the old player is released after that.
        mediaPlayer = null;
        // The failed player is captured as mp, so the posted release targets it and not whichever
        // player the field later holds. It runs on the looper of the thread that delivered this
        // callback.
        new Handler(Looper.myLooper()).post(mp::release);
        return false;
    }

    private void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingListener.onBufferingUpdate(this, percent);
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        infoListener.onInfo(this, what, extra);
        return false;
    }

    private void onSeekComplete(MediaPlayer mp) {
        seekCompleteListener.onSeekComplete(this);
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The same width and height fill both pairs of size arguments that the listener takes.
        videoSizeListener.onVideoSizeChanged(this, width, height, width, height);
    }

    private void onPrepared(MediaPlayer mp) {
        preparedListener.onPrepared(this);
    }

    /**
     * Drops completions raised while the release case is stopping the player.
     */
    private void onCompletion(MediaPlayer player) {
        if (!releasing) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Also reached for every command submitted after destroy has shut the executor down. The
     * command is discarded.
     */
    private void rejectExecution(Runnable runnable, ThreadPoolExecutor executor) {
        GLog.infoDetail("executor.do It:" + commandQueue.size());
    }

    /**
     * The dispatch methods are wired by the public setters to the player that exists at that
     * moment. Each one calls the callback captured at registration, not the current field.
     */
    private void dispatchBufferingUpdate(QueuedMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener, MediaPlayer player, int i) {
        onBufferingUpdateListener.onBufferingUpdate(this, i);
    }

    private void dispatchCompletion(QueuedMediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer player) {
        if (!releasing) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * Unlike onError, this leaves mediaPlayer in place, so later commands keep using the failed
     * player.
     */
    private boolean dispatchError(OnErrorListener2 netStatusListener, MediaPlayer player, int what, int extra) {
        LogUtils.e("what："+what+" extra："+extra);
        netStatusListener.onError(this, what, extra);
        return false;
    }

    private boolean dispatchInfo(QueuedMediaPlayer.OnInfoListener onErrorListener2, MediaPlayer player, int i, int i1) {
        onErrorListener2.onInfo(this, i, i1);
        return false;
    }


    private void dispatchPrepared(QueuedMediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer player1) {
        onPreparedListener.onPrepared(this);
    }

    private void dispatchSeekComplete(QueuedMediaPlayer.OnSeekCompleteListener onSeekCompleteListener, MediaPlayer player) {
        onSeekCompleteListener.onSeekComplete(this);
    }


    private void dispatchVideoSizeChanged(QueuedMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener, MediaPlayer player, int width, int height) {
        GLog.error("width:" + width + " height:" + height);
        onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, width, height);
    }

    private boolean ready = false;

    @Override
    public boolean isReady() {
        return ready;
    }

  
    /**
     * Applied later by the "loop" case on the worker.
     */
    @Override
    public void setLooping2(boolean looping) {
        executor.execute(new PlayCommand(new PlayerStateHolder("loop", looping)));
    }


    /**
     * The same pattern holds for every setOnXListener below. The field covers players built later,
     * and the direct attach covers the current one. Both happen on the caller thread.
     */
    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener callback) {
        videoSizeListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer12, width, height) -> QueuedMediaPlayer.this.dispatchVideoSizeChanged(callback, mediaPlayer12, width, height));
        }
    }

    /**
     * Only queues the command. The worker calls prepareAsync, and readiness arrives through the
     * prepared listener.
     */
    @Override
    public void prepareAsync2() {

        executor.execute(new PlayCommand(new PlayerStateHolder("prepare")));
    }

    @Override
    public void destroy() {
        // release() drops queued commands; shutdown() then lets the queued release run before the worker ends.
        if (mediaPlayer != null) {
            release();
        }

        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener callback) {
        preparedListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(mediaPlayer1 -> QueuedMediaPlayer.this.dispatchPrepared(callback, mediaPlayer1));
        }
    }

    /**
     * The surface is not stored. A player rebuilt after release or an error does not get it back;
     * only the holder from setDisplay is attached again.
     */
    @Override
    public void setSurface2(Surface surface, int type, int format) {
        executor.execute(new PlayCommand(new PlayerStateHolder("surface", surface)));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener callback) {
        bufferingListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener((mediaPlayer12, percent) -> QueuedMediaPlayer.this.dispatchBufferingUpdate(callback, mediaPlayer12, percent));
        }
    }


    /**
     * Returns 0 when there is no player or the last command was release. Otherwise it reads the
     * live player on the calling thread.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null && !state.equals("release")) {
            long position = mediaPlayer.getCurrentPosition();
            return position;
        } else {

            return 0;
        }
    }


    @Override
    public long getDuration() {
        // Reports 0 unless the player is playing or the last command was a pause.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || state.equals("pause"))) {
            long position = mediaPlayer.getDuration();
            return position;
        } else {
            return 0;
        }
    }


    /**
     * Returns 0 while no player exists, for example after a release has run and before the next
     * command rebuilds one.
     */
    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            int height = mediaPlayer.getVideoHeight();
            return height;
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            int width = mediaPlayer.getVideoWidth();
            return width;
        } else {
            return 0;
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener callback) {
        infoListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener((mediaPlayer12, what, extra) -> QueuedMediaPlayer.this.dispatchInfo(callback, mediaPlayer12, what, extra));
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener2 callback) {
        errorListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener((mediaPlayer12, what, extra) -> QueuedMediaPlayer.this.dispatchError(callback, mediaPlayer12, what, extra));
        }
    }


   
    /**
     * Reads only the last command name, not the player. After playback completes or fails, it
     * still returns true until another command runs.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = state.equals("start");

        return playing;
    }


    /**
     * Queues the same "stop" command as stop().
     */
    @Override
    public void stopPlayback() {
        executor.execute(new PlayCommand(new PlayerStateHolder("stop")));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener callback) {
        completionListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> QueuedMediaPlayer.this.dispatchCompletion(callback, mediaPlayer1));
        }
    }

    /**
     * Muting sets both channels to 0, and unmuting sets both to 1. It applies straight away
     * through setVolume, outside the queue.
     */
    @Override
    public void setMuted(boolean mute) {
        setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

  

    /**
     * One queued command. It runs on the single worker and reads and writes the outer player,
     * state and releasing fields.
     */
    @NBSInstrumented
    public class PlayCommand implements Runnable {
        public transient com.networkbench.agent.impl.instrumentation.NBSRunnableInspect nbsHandler = new com.networkbench.agent.impl.instrumentation.NBSRunnableInspect();
        private PlayerStateHolder playStatus;

        public PlayCommand(PlayerStateHolder status) {
            this.playStatus = status;
        }

        public void run() {
            com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation.preRunMethod(this);
            // Recorded before the player call, so state reflects the requested command even when
            // that call fails and is caught.
            state = playStatus.state;
            // Every command except release rebuilds the player once it has been dropped, for
            // example the first start after a release gets a fresh player from createPlayer.
            if (mediaPlayer == null && !playStatus.state.equals("release")) {
                createPlayer();
            }
            switch (playStatus.state) {
                // Teardown order: set releasing, detach the display, stop, wait 50 ms, then
                // release and clear the field.
                case "release":
                    GLog.error("start release myPlayer");
                    try {
                        if (mediaPlayer != null) {
                            releasing = true;
                            mediaPlayer.setDisplay(null);
                            mediaPlayer.stop();
                            SystemClock.sleep(50);
                            // Checked again because onError can clear the field from the callback
                            // thread during the wait.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = null;
                            releasing = false;

                            GLog.error("finish release myPlayer");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GLog.error("error release myPlayer");
                    } finally {
                        releasing = false;
                        // If stop or another step threw, the catch only logs. This block still
                        // releases and clears the player, so the next command builds a new one.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    break;
                case "loop":
                    // If setLooping fails, the player is reset to its idle state.
                    try {
                        if (mediaPlayer != null && !state.equals("release")) {
                            mediaPlayer.setLooping(playStatus.looping);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                    }
                    break;
                case "start":
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "stop":
                    GLog.infoDetail("MyMediaPlay stop:" + mediaPlayer);
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "pause":
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "reset":
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    break;
                case "surface":
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(playStatus.surface);
                    }
                    break;
                case "prepare":
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Seeks to 100 ms and then starts.
                case "restart":
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(100);
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // A player always exists here, because every command except release rebuilds one
                // before the switch.
                case "set_date":
                    try {
                        // A null or empty path is skipped. A failing setDataSource is reported to
                        // the error listener on the main thread, where the player's own errors
                        // arrive.
                        if (null != playStatus.dataSource && !"".equals(playStatus.dataSource)) {
                            GLog.infoDetail("playStatus.path:" + playStatus.dataSource);
                            mediaPlayer.setDataSource(playStatus.dataSource);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        OnErrorListener2 listener = errorListener;
                        if (listener != null) {
                            // Reported as MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO as the extra
                            // code.
                            new Handler(Looper.getMainLooper()).post(() -> listener.onError(QueuedMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
                        }
                    }
                    break;
                // A null holder is skipped, so the current player keeps its old display. The
                // stored display field is still null, so a rebuilt player gets none.
                case "surface_holder":
                    GLog.infoDetail("surfaceHolder:" + playStatus.surfaceHolder);
                    if (null != mediaPlayer && null != playStatus.surfaceHolder) {
                        try {
                            mediaPlayer.setDisplay(playStatus.surfaceHolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
            com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    /**
     * Runs at once on the caller thread, not through the queue. It detaches callbacks from the
     * current player and clears the fields, so players rebuilt later get no listeners either.
     */
    @Override
    public void resetListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnInfoListener(null);
        }
        videoSizeListener = null;
        errorListener = null;
        completionListener = null;
        bufferingListener = null;
        preparedListener = null;
        seekCompleteListener = null;
        infoListener = null;

    }

    /**
     * The path is applied by the "set_date" case. A null or empty path is skipped without an
     * error.
     */
    @Override
    public void setDataSource2(String path) {
        executor.execute(new PlayCommand(new PlayerStateHolder("set_date", path)));
    }

    @Override
    public String getDataSource() {
        return "";
    }


    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener callback) {
        seekCompleteListener = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener((mp) -> QueuedMediaPlayer.this.dispatchSeekComplete(callback, mp));
        }

    }

    @Override
    public void pause() {
        executor.execute(new PlayCommand(new PlayerStateHolder("pause")));
    }

    /**
     * Queues the same command as prepareAsync2, so the worker uses prepareAsync and this call does
     * not wait for preparation.
     */
    @Override
    public void prepare() {
        executor.execute(new PlayCommand(new PlayerStateHolder("prepare")));
    }

    /**
     * Clearing first drops every pending command, so release runs next. A command already running
     * on the worker finishes before it.
     */
    @Override
    public void release() {
        commandQueue.clear();
        executor.execute(new PlayCommand(new PlayerStateHolder("release")));
    }

    @Override
    public void reset() {
        executor.execute(new PlayCommand(new PlayerStateHolder("reset")));
    }

    /**
     * Calls the live player directly, outside the queue. The cast to int wraps large values, for
     * example 2147483648 ms becomes -2147483648.
     */
    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) msec);
        }
    }


    /**
     * Stores the holder before queuing, so a player rebuilt by a later command gets it from
     * createPlayer.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.display=holder;
        executor.execute(new PlayCommand(new PlayerStateHolder("surface_holder", holder)));
    }


    /**
     * Applied directly and not remembered. A player rebuilt later does not get this volume, and
     * with no player the call does nothing.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);

        }
    }


    /**
     * Queued. On the worker, a dropped player is rebuilt before start is called.
     */
    @Override
    public void start() {

        executor.execute(new PlayCommand(new PlayerStateHolder("start")));
    }

    @Override
    public void stop() {
        executor.execute(new PlayCommand(new PlayerStateHolder("stop")));
    }
}
