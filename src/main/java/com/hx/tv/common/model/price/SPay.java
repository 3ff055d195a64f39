/*
 * Payment state of a video, filled by fastjson. pt and vpt give the pay type of one episode and of
 * the whole video, and are compared with the two groups of int constants below. The novip and vip
 * prices and the single and packet series offers describe what can be bought. rights and the
 * authentic fields have no JSON name mapping and start at 0, false and -1.
 */
package com.hx.tv.common.model.price;

import com.alibaba.fastjson.annotation.JSONField;

public class SPay {

    @JSONField(name = "expire")
    public String expire;
    @JSONField(name = "pkey")
    public String playKey;
    @JSONField(name = "group_id")
    public String groupId;
    @JSONField(name = "packet_unlock")
    public String packetUnlock;

    @JSONField(name = "pt")
    public int playType;           //单片是否付费
    /**
     * Defaults to -1, the same value as NEEDLESS, so a response without vpt can be told apart from
     * VIDEO_PLAY_LIMIT, which is 0.
     */
    @JSONField(name = "vpt")
    public int videoPlayType = -1; //整个视频是否付费

    public static final int NOT_VIP_TEST = 0; //非vip的试看
    public static final int NOT_VIP_PAY = 1;  //非vip可购买使用
    public static final int VIP_PAY = 2;      //vip时提示续费
    public static final int NEED_PAY = 3;
    public static final int NOT_VIP_BUY = 4;  //非vip购买vip可用
    public static final int NOT_JUMP_PAY = 5;  //非vip购买跳转购买页购买
    public static final int VIP_PAY_IT_PLAY = 6;  //vip购买即可观看（特权显示）

    /**
     * These values are for videoPlayType. They share numbers with the playType constants above, so
     * 6 is both VIP_PAY_IT_PLAY and VIDEO_ALL_PAY. Always compare a field with its own group.
     */
    public static final int VIDEO_PLAY_LIMIT = 0;
    public static final int VIDEO_VIP_FREE = 1;
    public static final int VIDEO_VIP_PAY = 2;
    public static final int VIDEO_ALL_PAY = 6;

    public static final int NEEDLESS = -1;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "tips")
    public String tip;

    @JSONField(name = "record")
    public Record record;  //播放记录

    @JSONField(name = "novip")
    public Price noVip;

    @JSONField(name = "vip")
    public Price vip;

    @JSONField(name = "single")
    public SeriesPay single;

    @JSONField(name = "packet")
    public SeriesPay packet;

    public int rights = 0;

    public boolean authenticSPay = false;
    public int authenticLimitType = -1; //0试看、1会员、2会员付费
    public int authenticPlayType = -1; //是否付费 0-全免费 6-全付费

}
