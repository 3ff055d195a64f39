// Stand-in for the playback parameters of the renamed ExoPlayer fork: the speed.
package core;

public final class SpeedParameters {
    public final float speed;

    public SpeedParameters(float speed) {
        this.speed = speed;
    }
}
