/*
 * Receives the core and a StreamInfo for the stream it switched to itself.
 */
package com.garlatia.frame.playersdk;

public interface OnVideoResolutionAutoChangedListener {
    public void onVideoResolutionAutoChanged(IPlayerCore iPlayerCore, StreamInfo streamInfo);
}
