// Stand-in for the default player listener methods of the renamed ExoPlayer fork: nothing to do.
package core;

import player.MediaTimeline;
import player.PlayerContract;

public final class EventListenerDefaults {
    private EventListenerDefaults() {
    }

    public static void onIsPlayingChanged(PlayerContract.EventListener listener, boolean isPlaying) {
    }

    public static void onPlaybackParametersChanged(PlayerContract.EventListener listener, SpeedParameters parameters) {
    }

    public static void onPlaybackSuppressionReasonChanged(PlayerContract.EventListener listener, int reason) {
    }

    public static void onPositionDiscontinuity(PlayerContract.EventListener listener, int reason) {
    }

    public static void onRepeatModeChanged(PlayerContract.EventListener listener, int repeatMode) {
    }

    public static void onSeekProcessed(PlayerContract.EventListener listener) {
    }

    public static void onShuffleModeEnabledChanged(PlayerContract.EventListener listener, boolean enabled) {
    }

    public static void onTimelineChanged(PlayerContract.EventListener listener, MediaTimeline timeline, int reason) {
    }

    public static void onTimelineChanged(PlayerContract.EventListener listener, MediaTimeline timeline, Object manifest, int reason) {
    }
}
