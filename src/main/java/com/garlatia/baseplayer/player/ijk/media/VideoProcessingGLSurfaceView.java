/*
 * Acts as a GLSurfaceView render view that follows the same measuring path as the SurfaceView one:
 * the video size, sample aspect ratio and aspect mode go into a VideoSizeHelper, and onMeasure
 * takes the helper's result. It holds a SurfaceTexture and Surface pair that is released together,
 * on the main thread, after the view leaves its window.
 */
package com.garlatia.baseplayer.player.ijk.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import video.player.VideoSizeHelper;

import logging.Logger;

public final class VideoProcessingGLSurfaceView extends GLSurfaceView implements IRenderView {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Because it is bound to the main looper, posted work runs after the current main-thread
     * message, here after detach completes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VideoSizeHelper measureHelper;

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
        // Non-positive sizes are ignored, so the last valid size stays in effect.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);// 设置Surface分辨率
            Logger.debug("VideoProcessingGLSurfaceView", "setVideoSize  videoWidth: " + videoWidth + "  videoHeight:" + videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // A ratio with a zero or negative part is dropped, and the helper keeps its previous
        // ratio.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setSarRatio(videoSarNum, videoSarDen);//设置视频的像素比
            Logger.debug("VideoProcessingGLSurfaceView", "setVideoSampleAspectRatio  videoSarNum: " + videoSarNum + "  videoSarDen:" + videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        Logger.debug("VideoProcessingGLSurfaceView", "setAspectRatio:" + aspectRatio);
        measureHelper.setAspectMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        Logger.warn("VideoProcessingGLSurfaceView", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release is posted rather than run inline, so it happens after super.onDetachedFromWindow
        // has returned.
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // These pre and post instrumentation hooks bracket the body and must stay paired.
                NBSRunnableInstrumentation.preRunMethod(this);
                // Only the surface is tested, but releaseResources null-checks each object itself.
                // Nulling both fields afterwards makes a later detach skip release.
                if (surface != null) {
                    releaseResources(surfaceTexture, surface);
                    surfaceTexture = null;
                    surface = null;
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        throw null;
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        throw null;
    }

    /**
     * The texture is released before the surface, and a null argument is simply skipped.
     */
    private static void releaseResources(SurfaceTexture surfaceTexture, Surface surface) {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }
    }

    protected VideoProcessingGLSurfaceView() {
        super(null);
        // onMeasure and every sizing setter dereference this helper, so it must exist before the
        // first layout.
        measureHelper = new VideoSizeHelper(this);
    }
}
