// Stand-in for the adaptive track selection of the renamed ExoPlayer fork; new__2 is its factory.
package com.google.android.exo2player.trackselection;

public class tt_2 {
    public static final class new__2 {
        public new__2() {
        }
    }
}
