// Stand-in for the timeline of the renamed ExoPlayer fork: one window of the given length.
package player;

public final class MediaTimeline {
    public final long durationMs;

    public MediaTimeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
