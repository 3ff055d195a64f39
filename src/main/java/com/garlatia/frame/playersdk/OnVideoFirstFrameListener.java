/*
 * Single callback carrying only the core that showed its first frame.
 */
package com.garlatia.frame.playersdk;

/**
 * 视频首帧出来完成回调
 */

public interface OnVideoFirstFrameListener {
    void onVideoFirstFrame(IPlayerCore playerCore);
}
