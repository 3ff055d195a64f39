/*
 * Reports loading progress as an int percent along with the reporting core.
 */
package com.garlatia.frame.playersdk;

/**
 * 播放加载过程百分比回调
 */

public interface OnVideoLoadingListener {
    void onVideoLoading(IPlayerCore playerCore, int percent);
}
