/*
 * Int scaling codes for fitting video to the window; 3 is unassigned and KEEP_4_3 uses 4.
 */
package com.garlatia.frame.playersdk;

/**
 * 播放过程中缩放窗口比例
 * 1.比例填充窗口如果窗口比例不一样则会被拉伸或压扁
 * 2.比例填充窗口,比例保持不变,有黑边
 * 3.比例填充窗口,比例保持不变,没黑边,有部分隐藏不完整
 */

public interface PlayerCoreAspectRatio {
    int FILL  = 0;
    int KEEP = 1;
    int KEEP_WITHOUT_CUTOUT = 2;
    int KEEP_4_3 = 4;
}
