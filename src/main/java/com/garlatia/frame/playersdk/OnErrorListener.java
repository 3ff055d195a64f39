/*
 * Receives the reporting core plus an error type and code, both strings.
 */
package com.garlatia.frame.playersdk;

/**
 * 播放过程出现错误回调
 */

public interface OnErrorListener {
    public void onError(IPlayerCore playerCore, String type, String code);
}
