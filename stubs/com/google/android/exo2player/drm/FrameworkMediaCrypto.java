// Stand-in for the media crypto type of the renamed ExoPlayer fork (com.google.android.exo2player).
package com.google.android.exo2player.drm;

public class FrameworkMediaCrypto {
}
