/*
 * Receives the core and a string code once a resolution switch ends.
 */
package com.garlatia.frame.playersdk;

/**
 * 视频清晰度切换回调
 */

public interface OnVideoResolutionChangedListener {
    void onVideoResolutionChanged(IPlayerCore playerCore, String code);
}
