/*
 * Episode entry that extends BaseMovie with public fields for an episode's id, title, picture,
 * flags, skip times, size and duration, plus two title formatters driven by ep_type.
 */
package com.hx.tv.player;

/**
 * 描述：电视剧集数
 */
public class EpCollectionInfo extends BaseMovie {
    public static final int CAN_DOWNLOAD = 1;
    public static final int VIEW_TYPE_EP = 1;
    public static final int VIEW_TYPE_DOC = 2;

    public static final String SUBSCRIPT_NONE = "0";
    public static final String SUBSCRIPT_VIP = "1";
    public static final String SUBSCRIPT_NEW = "2";
    public static final String SUBSCRIPT_PRE = "3";
    public static final String SUBSCRIPT_FEATURE = "4";

    public String ep_part_id;
    public String ep_part_title;
    public String ep_part_slogan;
    public String ep_part_pic;
    public boolean ep_part_isnew;
    public String ep_part_type;
    public int ep_part_jumphead;
    public int ep_part_jumpend;
    public boolean ep_part_ispay;
    public String ep_part_subs;
    public String ep_part_subscript;
    public String ep_part_num;
    public String ep_part_file_size;
    public int ep_part_download; // 1=可下载
    public String ep_part_duration;
    public int  ep_type  = VIEW_TYPE_EP;

    /**
     * VIEW_TYPE_EP returns ep_part_num alone, e.g. "12". VIEW_TYPE_DOC returns 第12集, two spaces,
     * then the title. Any other ep_type yields an empty string.
     */
    public String getEpTitle() {
        String doc = ep_type == VIEW_TYPE_DOC ? "第" + ep_part_num + "集" + "  " + ep_part_title : "";
        return ep_type == VIEW_TYPE_EP ? ep_part_num : doc;
    }

    public String getPartTitle() {
        return "第" + ep_part_num + "集";
    }
}
