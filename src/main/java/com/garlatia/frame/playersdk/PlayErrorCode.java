/*
 * String result codes, implicitly public static final as interface fields; compare a received code
 * with equals, not ==, since separate String objects are not the same reference.
 */
package com.garlatia.frame.playersdk;

public interface PlayErrorCode {

    /**
     * The only code outside the 01xx, 02xx and 03xx groups below.
     */
    public final String 成功 = "0000";

    /** 鉴权错误 */
    public final String 暂不支持视频类型 = "0101";
    public final String 缺少必要参数 = "0102";
    public final String 渠道无视频播放权限 = "0103";
    public final String AT过期 = "0104";
    public final String 区域受限播放试看 = "0105";
    public final String 播放平台受限播放试看 = "0106";
    public final String 版权时效受限播放试看 = "0107";
    public final String 视频资源受限播放试看 = "0108";

    public final String 未购买且播放试看资源 = "0109";
    public final String 未购买且无试看资源 = "0110";
    public final String 预售资源受限播放试看 = "0111";

    /**
     * Declared out of numeric order, with 0120 to 0122 on the next lines; each value still appears
     * once.
     */
    public final String 多端受限播放试看 = "0123";

    public final String AT解析失败 = "0122";
    public final String 码流不存在 = "0120";
    public final String 视频未上线 = "0121";

    public final String 因为设备被ROOT所以不能播放加密视频 = "0196";
    public final String 未知鉴权错误 = "0199";
    public final String 视频不能播放 = "0197";
    public final String 视频未知受限 = "0198";


    /** 播放器错误 */
    public final String 播放器播放源失败 = "0201";
    public final String 播放器网络中断 = "0202";

    public final String 播放器解码错误 = "0301";
    public final String 播放器不可预料的错误 = "0302";

    public final String 播放器未知的错误 = "0399";


}
