// Stand-in for the DRM event dispatcher of the renamed ExoPlayer fork.
package com.google.android.exo2player.drm;

public class EventDispatcher {
}
