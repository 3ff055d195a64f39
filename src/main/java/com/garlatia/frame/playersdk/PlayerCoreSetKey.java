package com.garlatia.frame.playersdk;

/**
 * 播放器动态设置Key
 */

public interface PlayerCoreSetKey {
    /**
     * Keys run from 1 to 3 with no key 0, and each is paired with a value in setProperties.
     */
    int LOG_LEVEL = 3; //设置日志级别
    int DEFAULT_RESOLUTION = 1; //设置默认播放清晰度
    int MAX_RESOLUTION = 2; //最大播放清晰度
}
