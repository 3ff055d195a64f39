// Stand-in for a group of tracks of the renamed ExoPlayer fork; tt is its length.
package com.google.android.exo2player.source;

import com.google.android.exo2player.Format;

public final class TrackGroup {
    public final int tt;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.tt = formats.length;
    }

    public Format tt(int index) {
        return formats[index];
    }
}
