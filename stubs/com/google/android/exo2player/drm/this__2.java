// Stand-in for the platform DRM wrapper of the renamed ExoPlayer fork; new__3 is its provider.
package com.google.android.exo2player.drm;

public class this__2 {
    public static final this__2 new__3 = new this__2();
}
