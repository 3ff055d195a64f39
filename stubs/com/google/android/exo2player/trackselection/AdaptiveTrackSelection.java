// Stand-in for the adaptive track selection of the renamed ExoPlayer fork, with its Factory.
package com.google.android.exo2player.trackselection;

public class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory() {
        }
    }
}
