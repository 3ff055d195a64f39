/*
 * Receives a SurfaceTexture to release, as registered on an ISurfaceTextureHolder.
 */
package tv.danmaku.ijk2.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
