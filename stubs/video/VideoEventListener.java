// Stand-in for the video listener of the renamed ExoPlayer fork.
package video;

public interface VideoEventListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onSurfaceSizeChanged(int width, int height);

    void onRenderedFirstFrame();
}
