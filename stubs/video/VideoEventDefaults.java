// Stand-in for the default video listener methods of the renamed ExoPlayer fork: nothing to do.
package video;

public final class VideoEventDefaults {
    private VideoEventDefaults() {
    }

    public static void onSurfaceSizeChanged(VideoEventListener listener, int width, int height) {
    }
}
