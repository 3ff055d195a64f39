/*
 * Report record for playback events, built on BaseReport, whose ud, uv, env, uid, isvip and ts
 * fields appear in toString. The string constants are short action codes for the report. Most
 * fields start as empty strings, so they print and send as "" until set. clone yields a shallow
 * copy through Object.clone, letting a filled-in record be copied and then changed for another
 * event.
 */
package com.hx.tv.common.model;

import java.io.Serializable;

public class VideoCountQuameRia extends BaseReport implements Cloneable, Serializable {
    /**
     * Action codes; this class only declares them and does not read them.
     */
    public static final String PLAYER_ACTION = "p";
    public static final String PLAY_RATE_ACTION = "r";
    public static final String COLLECTION_ACTION = "b";
    public static final String PLAY_CHANGE_MEDIA_ACTION = "sp";

    public String rate = "";//码率
    public String stype = ""; //片子类型
    public String aType = ""; //视频类型
    public String play_type = ""; //播放类型
    public String link_type = ""; //链接类型
    /**
     * limit_type and vid have no initializer, so they stay null until set and print as "null" in
     * toString.
     */
    public String limit_type;//鉴权类型
    public String vid;//主影片ID
    public String vType = ""; //视频类型
    public String mid = "";//当前子视频ID
    public String fid = "";//片源id
    public String epid = "";//剧集id
    public String domain = "";//cdn专有域名
    public String share = "";//分享
    public String ispaid = "";//是否支付
    public String trade_no = "";//订单号
    /**
     * player and ori_player are not included in toString.
     */
    public String player = "";//播放器内核
    public String ori_player = "";//来源播放器


    /**
     * Lists this class's fields except player and ori_player, followed by the inherited BaseReport
     * fields.
     */
    @Override
    public String toString() {
        return "VideoCountQuameRia{" +
                "rate='" + rate + '\'' +
                ", stype='" + stype + '\'' +
                ", aType='" + aType + '\'' +
                ", play_type='" + play_type + '\'' +
                ", link_type='" + link_type + '\'' +
                ", limit_type='" + limit_type + '\'' +
                ", vid='" + vid + '\'' +
                ", vType='" + vType + '\'' +
                ", mid='" + mid + '\'' +
                ", fid='" + fid + '\'' +
                ", epid='" + epid + '\'' +
                ", domain='" + domain + '\'' +
                ", share='" + share + '\'' +
                ", ispaid='" + ispaid + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", ud='" + ud + '\'' +
                ", uv='" + uv + '\'' +
                ", env='" + env + '\'' +
                ", uid='" + uid + '\'' +
                ", isvip='" + isvip + '\'' +
                ", ts='" + ts + '\'' +
                '}';
    }

    /**
     * If super.clone throws CloneNotSupportedException, the trace is printed and null is returned.
     * Callers then get null instead of an exception.
     */
    @Override
    public Object clone()  {
        VideoCountQuameRia bean=null;
        try {
            bean = (VideoCountQuameRia) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
