// Stand-in for the event logger of the renamed ExoPlayer fork: it hands seek, bandwidth and format events to its callback.
package com.google.android.exo2player.util;

import com.google.android.exo2player.trackselection.DefaultTrackSelector;

import core.AnalyticsCallback;

public final class EventLogger {
    public final AnalyticsCallback callback;

    public EventLogger(DefaultTrackSelector trackSelector, AnalyticsCallback callback) {
        this.callback = callback;
    }

    /** The name of a playback state, e.g. 3 gives "READY". */
    public static String getStateString(int state) {
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "BUFFERING";
            case 3:
                return "READY";
            case 4:
                return "ENDED";
            default:
                return "?";
        }
    }
}
