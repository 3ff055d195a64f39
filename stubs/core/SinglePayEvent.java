// Stand-in for the load control of the renamed ExoPlayer fork; needBuffering asks the player to buffer before it plays.
package core;

public final class SinglePayEvent {
    public boolean needBuffering = true;
}
