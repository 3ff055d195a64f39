/*
 * Receives the core that ran authorization and its outcome as a string code.
 */
package com.garlatia.frame.playersdk;

/**
 * 鉴权结果返回,具体信息查看播放错误码常量类
 */

public interface OnAuthorizeResultListener {
    void onAuthorizeResult(IPlayerCore playerCore, String code);
}
