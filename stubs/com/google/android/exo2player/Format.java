// Stand-in for the media format of the renamed ExoPlayer fork: picture size and bitrate of one track.
package com.google.android.exo2player;

public final class Format {
    public final int width;
    public final int height;
    /** Bitrate in bits per second. */
    public final int bitrate;

    public Format(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    /**
     * A line for the log, e.g. "1920x1080 4000000bps".
     */
    public static String forr(Format format) {
        return format == null ? "null" : format.width + "x" + format.height + " " + format.bitrate + "bps";
    }
}
