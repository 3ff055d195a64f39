/*
 * Acts as a SurfaceView-based video render target. It sizes itself through a VideoSizeHelper that
 * is fed the player's video size, sample aspect ratio and aspect mode, and it relays the
 * SurfaceHolder lifecycle to registered render callbacks. SurfaceHolderCallback caches the latest
 * holder, format and size, so a callback added after the surface exists is replayed
 * onSurfaceCreated and, once a change has arrived, onSurfaceChanged. Each event hands callbacks a
 * new RenderViewHolder wrapping the view and the current holder, and its bindSurfaceHolder
 * attaches a player through setDisplay. Rotation is not applied; it is only logged.
 */
package com.garlatia.baseplayer.player.ijk.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.garlatia.lib.Constants;
import com.garlatia.baseplayer.player.Settings;

import video.player.VideoSizeHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk2.media.player.IMediaPlayer;
import tv.danmaku.ijk2.media.player.ISurfaceTextureHolder;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private VideoSizeHelper measureHelper;
    private SurfaceHolderCallback holderCallback;
    public static String TAG = "SurfaceRenderView";

    public SurfaceRenderView(Context context) {
        super(context);
        initView(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this, and it must run before the first measure because onMeasure
     * dereferences measureHelper. setSecure only exists from API 17, hence the version check.
     */
    private void initView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Settings.getInstance().isSecure()) {
            setSecure(true);
        }
        measureHelper = new VideoSizeHelper(this);
        holderCallback = new SurfaceHolderCallback(this);
        // This single callback object is what records the holder state that addRenderCallback
        // later replays.
        getHolder().addCallback(holderCallback);
        // This is a legacy buffer type that newer Android versions ignore.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // equals is called on the returned channel, so a null channel would throw here.
        if (Settings.getInstance().getChannel().equals("18")
                && Settings.getInstance().getPlatform().equals(Constants.TV)) {
            // translucent surface format for this channel on TV
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    //--------------------
    // Layout & Measure
    //--------------------
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility events report this class name instead of SurfaceView's.
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            info.setClassName(SurfaceRenderView.class.getName());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes wholly from the helper, which gets the parent's specs unchanged.
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    //--------------------
    // SurfaceViewHolder
    //--------------------

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero or negative dimension is ignored, and the previous size is kept. The buffer is
        // fixed at the video's pixel size, e.g. 1920x1080, while the view's own measured size
        // comes from the helper.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);// 设置Surface分辨率
            Logger.debug(TAG, "setVideoSize  videoWidth: " + videoWidth + "  videoHeight:" + videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // A ratio with a non-positive part is dropped, and the earlier ratio stays in effect.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setSarRatio(videoSarNum, videoSarDen);//设置视频的像素比
            Logger.debug(TAG, "setVideoSampleAspectRatio  videoSarNum: " + videoSarNum + "  videoSarDen:" + videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        Logger.debug(TAG, "setAspectRatio:" + aspectRatio);
        // The mode is passed on unchecked, and requestLayout makes onMeasure apply it.
        measureHelper.setAspectMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // No transform is applied; the degree only appears in the log.
        Logger.warn("SurfaceRenderView", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    //--------------------
    // SurfaceHolder.Callback
    //--------------------

    @Override
    public void addRenderCallback(IRenderView.RenderCallback callback) {
        // The callback is also told at once about a surface that already exists.
        holderCallback.addCallback2(callback);
    }

    @Override
    public void removeRenderCallback(IRenderView.RenderCallback callback) {
        holderCallback.removeCallback(callback);
    }

    public static final class SurfaceHolderCallback implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        private boolean surfaceReady;
        private int format;
        private int width;
        private int height;

        /**
         * The map is used as a set, with each key mapped to itself, so duplicates collapse. The
         * concurrent map lets callbacks be added or removed while an event is being dispatched,
         * but dispatch order is unspecified.
         */
        private Map<IRenderView.RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
        /**
         * Because the view is held weakly, get() can return null once the view is collected, and
         * the holders built from it then carry a null view.
         */
        private WeakReference<SurfaceRenderView> renderViewRef;

        public SurfaceHolderCallback(@NonNull SurfaceRenderView render) {
            renderViewRef = new WeakReference<SurfaceRenderView>(render);
        }

        /**
         * Worked cases: after surfaceCreated but before surfaceChanged, only onSurfaceCreated is
         * sent, with size 0x0. After surfaceChanged to 1280x720, both calls are sent, the second
         * with the cached format. After surfaceDestroyed, the callback is only stored.
         */
        public void addCallback2(@NonNull IRenderView.RenderCallback callback) {
            callbacks.put(callback, callback);
            RenderViewHolder callRenderViewHolder = null;
            if (holder != null) {
                callRenderViewHolder = new RenderViewHolder(renderViewRef.get(), holder);
                callback.onSurfaceCreated(callRenderViewHolder, width, height);
            }
            if (surfaceReady) {
                // surfaceChanged sets both surfaceReady and holder, so the holder here is
                // non-null.
                if (callRenderViewHolder == null)
                    callRenderViewHolder = new RenderViewHolder(renderViewRef.get(), holder);
                callback.onSurfaceChanged(callRenderViewHolder, format, width, height);
            }
        }

        public void removeCallback(@NonNull IRenderView.RenderCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
            // Until surfaceChanged reports real values, the size is unknown, which is why
            // listeners receive 0x0.
            surfaceReady = false;
            format = 0;
            width = 0;
            height = 0;
            RenderViewHolder callRenderViewHolder = new RenderViewHolder(renderViewRef.get(), this.holder);
            for (IRenderView.RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(callRenderViewHolder, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            // These values are cached so that callbacks added later receive the same ones.
            surfaceReady = true;
            this.format = format;
            this.width = width;
            this.height = height;
            RenderViewHolder callRenderViewHolder = new RenderViewHolder(renderViewRef.get(), this.holder);
            for (IRenderView.RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(callRenderViewHolder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is cleared before the RenderViewHolder is built, so the destroy event
            // carries no holder: getSurface returns null, and binding would call setDisplay(null).
            this.holder = null;
            surfaceReady = false;
            format = 0;
            width = 0;
            height = 0;
            RenderViewHolder callRenderViewHolder = new RenderViewHolder(renderViewRef.get(), this.holder);
            for (IRenderView.RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(callRenderViewHolder);
            }
        }
    }

    /**
     * Each instance is a snapshot of one view and holder pair; a new one is made per event.
     */
    public static final class RenderViewHolder implements IRenderView.RenderHolder {
        private SurfaceHolder surfaceHolder;
        private SurfaceRenderView renderView;

        public RenderViewHolder(@NonNull SurfaceRenderView renderView, @Nullable SurfaceHolder surfaceHolder) {
            this.renderView = renderView;
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return renderView;
        }

        @Override
        public Surface getSurface() {
            return surfaceHolder == null ? null : surfaceHolder.getSurface();
        }

        @Override
        public void bindSurfaceHolder(IMediaPlayer mp) {
            // On API 16 and up, a player that also accepts a SurfaceTexture has its texture
            // cleared before the holder is handed over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mp instanceof ISurfaceTextureHolder) {
                    ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                    textureHolder.setSurfaceTexture(null);
                }
            }
            // A null player fails the instanceof test above and is skipped here.
            if (mp != null) {
                mp.setDisplay(surfaceHolder);
                Logger.debug(TAG, "bindSurfaceHolder  setDisplay " + surfaceHolder);
            }
        }
    }
}
