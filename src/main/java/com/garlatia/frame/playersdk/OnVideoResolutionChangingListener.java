/*
 * Single callback carrying only the core while a resolution switch runs.
 */
package com.garlatia.frame.playersdk;

/**
 * 视频清晰度正在切换回调
 */

public interface OnVideoResolutionChangingListener {
    void onVideoResolutionChanging(IPlayerCore playerCore);
}
