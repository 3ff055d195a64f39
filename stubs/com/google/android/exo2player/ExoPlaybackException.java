// Stand-in for the playback error of the renamed ExoPlayer fork: its type (0 source, 1 renderer, 2 unexpected, 3 remote, 4 out of memory) and cause.
package com.google.android.exo2player;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * The loading error of a source error.
     */
    public IOException getSourceException() {
        return type == TYPE_SOURCE ? (IOException) getCause() : null;
    }
}
