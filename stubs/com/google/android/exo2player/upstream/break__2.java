// Stand-in for the bandwidth meter of the renamed ExoPlayer fork: one per process.
package com.google.android.exo2player.upstream;

import android.content.Context;

public final class break__2 {
    private static break__2 instance;

    private break__2() {
    }

    public static synchronized break__2 tt(Context context) {
        if (instance == null) {
            instance = new break__2();
        }
        return instance;
    }
}
