// Stand-in for the analytics listener of the renamed ExoPlayer fork.
package core;

import source.SourceEventListener;

public interface AnalyticsCallback {
    void onSeekStarted();

    void onSeekProcessed();

    void onBandwidthEstimate(int elapsedMs, long bytes, long bitrateEstimate);

    void onDownstreamFormatChanged(SourceEventListener.LoadData mediaLoadData);
}
