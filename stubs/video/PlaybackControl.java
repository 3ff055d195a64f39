// Stand-in for the video frame metadata listener of the renamed ExoPlayer fork.
package video;

public interface PlaybackControl {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs);
}
