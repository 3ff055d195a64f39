// Stand-in for the platform DRM wrapper of the renamed ExoPlayer fork; DEFAULT_PROVIDER is its provider.
package com.google.android.exo2player.drm;

public class FrameworkMediaDrm {
    public static final FrameworkMediaDrm DEFAULT_PROVIDER = new FrameworkMediaDrm();
}
