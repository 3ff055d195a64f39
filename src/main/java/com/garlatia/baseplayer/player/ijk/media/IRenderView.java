package com.garlatia.baseplayer.player.ijk.media;

import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;

import tv.danmaku.ijk2.media.player.IMediaPlayer;

/**
 * A view the video is drawn into, sized from the video size, sample aspect ratio and aspect mode.
 * Its surface comes and goes with the view; callbacks report each change.
 */
public interface IRenderView {
    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    interface RenderHolder {
        @NonNull
        IRenderView getRenderView();

        Surface getSurface();

        void bindSurfaceHolder(IMediaPlayer mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder holder);
    }
}
