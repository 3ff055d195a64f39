// Stand-in for the track selections of the renamed ExoPlayer fork.
package selection;

public final class TrackSelections {
}
