/*
 * Single callback carrying only the core whose playback finished.
 */
package com.garlatia.frame.playersdk;

/**
 * 播放结束完成
 */

public interface OnVideoCompleteListener {
    void onVideoComplete(IPlayerCore playerCore);
}
