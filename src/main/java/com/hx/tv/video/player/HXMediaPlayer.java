/*
 * Wraps a VideoManager player in a FrameLayout and tells a PlayerListener when a clip is ready and
 * when it completes. setVideoPath first builds the display, then openVideo sets the data source
 * and prepares. With player type 2 (system player) the display is a SurfaceRenderView whose
 * surface reaches the player through renderCallback; with type 3 it is the VideoManager's own
 * view. The mediaReady and renderReady flags are shared by the prepare and surface callbacks and
 * decide when onReady fires, while the error flag keeps complete() from firing after a playback
 * error. Nothing here starts playback except start and startWithAudioFocus.
 */
package com.hx.tv.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.util.GLog;

import app.media.MediaPlayer2;
import androidx.annotation.NonNull;

import video.player.VideoManager;

import com.garlatia.baseplayer.player.ijk.media.IRenderView;
import com.garlatia.baseplayer.player.ijk.media.SurfaceRenderView;

public class HXMediaPlayer extends FrameLayout {
    private static final String TAG = "MPVideoPlayer";
    public PlayerListener listener;
    private Context context;
    public String videoPath = "";
    /**
     * Set by onError after the player is reset, and cleared by initMediaPlayer and resetPlayer;
     * while it is set, completion is not reported.
     */
    private boolean error = false;
    /**
     * mediaReady is set when preparation finishes and renderReady when this view's surface is
     * created; pause, onError and resetPlayer clear both.
     */
    private boolean mediaReady = false;
    private boolean renderReady = false;
    public boolean loop = true;
    /**
     * Holds 2 or 3 as chosen in the constructor; only 3 skips the SurfaceRenderView and shows the
     * VideoManager's own view.
     */
    private int playerType = 3;
    private SurfaceRenderView surfaceView;
    private int width;
    private int height;

    public HXMediaPlayer(Context context, int w, int h) {
        this(context, null, w, h);
    }

    public HXMediaPlayer(Context context, AttributeSet attrs, int w, int h) {
        super(context, attrs);
        this.context = context;
        width = w;
        height = h;
        // 2 selects the system player
        if (AppSettings.getInstance().getMediaType() == MediaType.MEDIA_SYSTEM) {
            this.playerType = 2;
        } else {
            this.playerType = 3;
        }
    }

    /**
     * Whichever of preparation and surface creation finishes second fires onReady; type 3 has no
     * surface to wait for, so preparation alone is enough. Example: with type 2, the surface is
     * created first (renderReady true), then onPrepared sets mediaReady and calls onReady.
     */
    private MediaPlayer2.OnPreparedListener onPreparedListener = new MediaPlayer2.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            GLog.info("onPrepared.");
            mediaReady = true;
            if (null != mediaPlayer) {
                if (renderReady || playerType == 3) {
                    if (listener != null) {
                        listener.onReady();
                    }
                }
                Log.e("jdoe", "onPrepared start");
            }
        }
    };

    private MediaPlayer2.OnCompletionListener onCompletionListener = new MediaPlayer2.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer2 mp) {
            GLog.error("isError:" + error);
            if (null != listener && !error) {
                listener.complete();
            }
        }
    };
    private MediaPlayer2.OnErrorListener2 onErrorListener = new MediaPlayer2.OnErrorListener2() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            GLog.info("IMPPlayer.IMPErrorListener:" + what + "==" + extra);
            mediaReady = false;
            renderReady = false;
            // resetPlayer clears error, so error must be set after it; set first, it would be
            // wiped and a later completion event would reach listener.complete().
            resetPlayer();
            error = true;
            return false;
        }

    };

    /**
     * Consumes every info event without acting on it.
     */
    private MediaPlayer2.OnInfoListener onInfoListener = new MediaPlayer2.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            return true;
        }
    };

    /**
     * Kept so the live surface can be bound to the player and dropped again when it is destroyed.
     */
    private IRenderView.RenderHolder currentSurfaceHolder = null;

    public IRenderView.RenderCallback renderCallback = new IRenderView.RenderCallback() {

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.RenderHolder holder, int width, int height) {
            GLog.info("onSurfaceCreated");
            // Ignores events from a render view that setRenderView has already detached, so only
            // the current view's surface is ever bound.
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            currentSurfaceHolder = holder;
            renderReady = true;
            // at least one of media player and surface holder come to existence,
            // and the surface holder is not null,
            // bind it to media player
            bindSurfaceHolder(mediaPlayer, currentSurfaceHolder);
            GLog.info("isMediaReady:" + mediaReady + " isRenderReady:" + renderReady);
            // If the media was prepared first, onPrepared skipped onReady for type 2, so it is
            // fired here instead.
            if (mediaReady) {
                if (listener != null) {
                    listener.onReady();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.RenderHolder holder) {
            GLog.info("onSurfaceDestroyed");
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            // set null holder if exists
            currentSurfaceHolder = null;
            // Detaches the player from the surface that is going away.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.RenderHolder holder, int format, int w, int h) {
            GLog.info("onSurfaceChanged:" + w + " " + h);
            if (holder.getRenderView() != renderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }
        }
    };

    /**
     * Passes the surface and the render view's current pixel width and height to the player; with
     * no holder or no player it does nothing.
     */
    private void bindSurfaceHolder(VideoManager mp, IRenderView.RenderHolder holder) {
        GLog.info("VideoManager:" + mp + "bindSurfaceHolder:" + holder);
        if (holder == null)
            return;

        if (mp != null) {
            GLog.error("holder.getRenderView().getView().getWidth():"+holder.getRenderView().getView().getWidth());
            GLog.error("holder.getRenderView().getView().getHeight():"+holder.getRenderView().getView().getHeight());
            mp.setSurface(holder.getSurface(), holder.getRenderView().getView().getWidth(), holder.getRenderView().getView().getHeight());
        }
    }

    private void initSurfaceView() {
        surfaceView = new SurfaceRenderView(getContext());
        setRenderView(surfaceView, width, height);
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first two size values, logged as width and height, reach the surface view, which
     * exists only on the type 2 path.
     */
    private void onVideoSizeChanged(MediaPlayer2 mp, int what, int extra, int what1, int extra1) {
        GLog.info("width:" + what + " height:" + extra + " width1:" + what1 + " height1:" + extra1);
        if (surfaceView != null) {
            surfaceView.setVideoSize(what, extra);
        }
    }

    private void logViewInfo() {
        GLog.error("videoManager.mediaPlayer.getView():" + mediaPlayer.player.getView().getWidth() + " " + mediaPlayer.player.getView().getHeight() + " " + mediaPlayer.player.getView().getVisibility());
    }

    private VideoManager mediaPlayer;
    private IRenderView renderView;

    /**
     * A null or empty path is ignored. initMediaPlayer runs before setDataSource so listeners are
     * attached and error is cleared before preparation starts. Only IllegalArgumentException is
     * caught, and it is printed, not rethrown.
     */
    private void openVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        try {
            initMediaPlayer();
            GLog.info("setVideoPath:" + this.videoPath);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests lasting focus on the music stream with no focus listener, then starts playback
     * without checking the request result; does nothing before a player exists.
     */
    public void startWithAudioFocus() {
        if (mediaPlayer != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.startPlayback();
        }
    }

    /**
     * Type 2 replaces any previous render view with a new SurfaceRenderView. Type 3 clears all
     * child views and adds the VideoManager's own view, centred at width by height. In both cases
     * the path is stored and openVideo prepares it.
     */
    public void setVideoPath(String path) {
        if (playerType != 3) {
            initSurfaceView();

            setKeepScreenOn(true);

            setVisibility(VISIBLE);
        } else {
            removeAllViews();//移除所有view
            // Created here so its view can be added before openVideo; initMediaPlayer then reuses
            // this manager instead of making another.
            if (mediaPlayer == null) {
                mediaPlayer = new VideoManager(getContext(), playerType);
            }
            mediaPlayer.player.getView().setVisibility(View.GONE);
            mediaPlayer.player.getView().setVisibility(View.VISIBLE);
            GLog.error("width:" + width + " height:" + height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

            mediaPlayer.player.getView().setLayoutParams(layoutParams);
            addView(mediaPlayer.player.getView());
            // Logs the view's size and visibility on a later turn of the UI message queue.
            mediaPlayer.player.getView().post(()-> {
                logViewInfo();
            } );
        }
        this.videoPath = path;
        openVideo();
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.startPlayback();
        }
    }

    /**
     * Clears both ready flags, so a new preparation is needed before onReady can fire again.
     */
    public void pause() {
        renderReady = false;
        mediaReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void hideRenderView() {
        if (renderView != null) {
            renderView.getView().setVisibility(GONE);
        }
    }


    public void setHXMediaPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        // Only stored: the flag is not the audio setting, so a clip that does not loop keeps its
        // sound.
        this.loop = loop;
    }

    /**
     * Detaches the current render view first: it clears the player's display, unregisters
     * renderCallback and removes the view. A null argument stops after this detach. The new view
     * is centred in a w by h+1 layout and registered for surface callbacks last.
     */
    public void setRenderView(IRenderView renderView, int w, int h) {
        if (this.renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
            removeView(renderUIView);
        }

        if (null == renderView) {
            return;
        }

        this.renderView = renderView;
        renderView.setAspectRatio(1);
        GLog.error("" + h);
        GLog.error("" + w);
        View renderUIView = this.renderView.getView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h+1, Gravity.CENTER);
        renderUIView.setLayoutParams(layoutParams);
        addView(renderUIView);
        this.renderView.addRenderCallback(renderCallback);
    }

    /**
     * Can be called repeatedly: an existing manager is kept and its listeners are set again, and
     * error is cleared so the new clip can report completion.
     */
    public void initMediaPlayer() {
        error = false;
        if (mediaPlayer == null) {
            Log.e("jdoe","初始化播放器 initMediaPlayer ....");
            mediaPlayer = new VideoManager(context, playerType);
        }
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        mediaPlayer.setOnErrorListener(onErrorListener);
    }

    /**
     * Unlike pause, only pauses the player and leaves the ready flags as they are.
     */
    public void stopPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
    }

    /**
     * Drops the display, releases the underlying player and creates it again inside the same
     * VideoManager with the same type; the cleared flags mean onReady waits for a fresh
     * preparation.
     */
    public void resetPlayer() {
        error = false;
        mediaReady = false;
        renderReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer.initPlayer(context,playerType);
        }
    }

    /**
     * Stops and resets the manager but keeps the object, so a later setVideoPath reuses it.
     */
    public void releasePlayer() {
        mediaPlayer.stopPlayback();
        mediaPlayer.reset();
    }

    /**
     * onReady comes from onPrepared or onSurfaceCreated as gated above; complete comes from
     * onCompletion unless an error was flagged.
     */
    public interface PlayerListener {
        void onReady();

        void complete();
    }
}
