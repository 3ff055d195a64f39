/*
 * Receives the core and a flag telling whether playback started automatically.
 */
package com.garlatia.frame.playersdk;

/**
 * 视频正在播放
 */

public interface OnVideoStartPlayingListener {
    void onVideoStartPlaying(IPlayerCore playerCore,boolean isAutoPlay);
}
