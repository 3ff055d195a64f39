// Stand-in for the data source of the renamed ExoPlayer fork; tt_2 is its factory.
package com.google.android.exo2player.upstream;

public interface case__2 {
    interface tt_2 {
    }
}
