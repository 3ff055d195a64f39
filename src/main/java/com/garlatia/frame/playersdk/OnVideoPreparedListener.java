/*
 * Single callback handed the core once it is authorized and prepared.
 */
package com.garlatia.frame.playersdk;

/**
 * 视频播放内核鉴权且准备完毕回调
 */

public interface OnVideoPreparedListener {
    void onVideoPrepared(IPlayerCore playerCore);
}
