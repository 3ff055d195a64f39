// Stand-in for the data source of the renamed ExoPlayer fork, with its Factory.
package com.google.android.exo2player.upstream;

public interface DataSource {
    interface Factory {
    }
}
