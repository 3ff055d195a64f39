package com.garlatia.frame.playersdk;

/**
 * 播放器日志等级
 */

public interface LogLevel {
    /**
     * These are 0 and 1, not android.util.Log priorities.
     */
    int DEBUG = 0; //调试版内部开发使用
    int RELEASE = 1; //正式版本用于线上问题定位
}
