package com.garlatia.frame.playersdk;

/**
 * 播放器清晰度
 */

public interface PlayerCoreResolution {
    /**
     * -1 sits below every fixed level, and 0 to 3 rise in quality.
     */
    int RES_AUTO = -1;

    int RES_SD = 0;      //标清
    int RES_HD = 1;      //高清
    int RES_FHD = 2;     //超清
    int RES_BLUE_RAY = 3; //蓝光
}
