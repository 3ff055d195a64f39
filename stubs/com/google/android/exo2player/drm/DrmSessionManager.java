// Stand-in for the DRM session manager interface of the renamed ExoPlayer fork.
package com.google.android.exo2player.drm;

public interface DrmSessionManager {
}
