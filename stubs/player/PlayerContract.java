// Stand-in for the player interface of the renamed ExoPlayer fork: its states and its listener.
package player;

import com.google.android.exo2player.ExoPlaybackException;
import com.google.android.exo2player.source.TrackGroupArray;

import core.SpeedParameters;
import selection.TrackSelections;

public interface PlayerContract {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * All thirteen methods here are abstract, so every listener must implement each one, unlike
     * ExoPlayer 2's Player.EventListener, whose methods have empty default bodies.
     */
    interface EventListener {
        void onTimelineChanged(MediaTimeline timeline, int reason);

        void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelections trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackSuppressionReasonChanged(int reason);

        void onIsPlayingChanged(boolean isPlaying);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(SpeedParameters playbackParameters);

        void onSeekProcessed();
    }
}
