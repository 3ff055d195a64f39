/*
 * Video quality codes and their display labels, with unknown codes treated like automatic quality.
 */
package com.hx.tv.common.model;

public class VideoQuality {
    public static final int VIDEO_QUALITY_AUTO = -1;
    public static final int VIDEO_QUALITY_NORMAL = 2;
    public static final int VIDEO_QUALITY_HIGH = 3;
    public static final int VIDEO_QUALITY_SUPER = 4;
    public static final int VIDEO_QUALITY_BLUE = 5;


    /**
     * Maps a quality code to its label, so 3 gives "高清". Codes outside -1 and 2 to 5, such as 0, 1
     * or 6, fall to the default and get the same label as VIDEO_QUALITY_AUTO.
     */
    public static String getIndexToText(int quality) {
        switch (quality) {
            case VIDEO_QUALITY_AUTO:
                return "自适应";
            //2 :标清	3 : 高清	4 : 超清	5 : 蓝光
            case VIDEO_QUALITY_NORMAL:
                return "标清";
            case VIDEO_QUALITY_HIGH:
                return "高清";
            case VIDEO_QUALITY_SUPER:
                return "超清";
            case VIDEO_QUALITY_BLUE:
                return "蓝光";
            default:
                return "自适应";
        }
    }
}
