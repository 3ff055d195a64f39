// Stand-in for the track groups of a renderer in the renamed ExoPlayer fork; tt is their number.
package com.google.android.exo2player.source;

public final class TrackGroupArray {
    public final int tt;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.tt = groups.length;
    }

    public TrackGroup tt(int index) {
        return groups[index];
    }

    /** Whether there is no group. */
    public boolean forr() {
        return tt == 0;
    }
}
