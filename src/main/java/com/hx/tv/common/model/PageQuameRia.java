/*
 * Carries one page-event report on top of BaseReport's common fields: the landing id, where the
 * page was reached from (module, video, list and episode ids and types), what is playing, and how
 * much has been played. All values are strings. Every field here starts as "" except epid, which
 * starts as "0". clone gives a field-by-field copy, and toString shows BaseReport's ud, uv, env,
 * uid, isvip and ts next to these fields.
 */
package com.hx.tv.common.model;

import java.io.Serializable;

public class PageQuameRia extends BaseReport implements Cloneable, Serializable{

    public PageQuameRia() {

    }
    /**
     * Object.clone copies each field; the fields declared here are Strings, so reassigning one on
     * the copy leaves the source as it was. If CloneNotSupportedException is thrown, the trace is
     * printed and null is returned.
     */
    @Override
    public Object clone(){
        PageQuameRia re = null;
        try {
            re = (PageQuameRia) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return re;
    }


    // atype 当前页面事件类型
    public String atype = "";
    // land 当前落地id
    public String land = "";
    // from 当前页面来源
    public String from = "";
    // from_stype 当前页面来源模块类型
    public String from_stype = "";
    // from_vtype 当前页面来源视频类型
    public String from_vtype = "";
    // from_mid 当前页面来源模块id
    public String from_mid = "";
    // from_vid 当前页面来源视频id
    public String from_vid = "";
    // from_fid 当前页面来源片单id
    public String from_fid = "";
    // from_epid 当前页面来源分集id
    public String from_epid = "";
    // play_type 播放类型
    public String play_type = "";
    // link_type 当前页面跳转来源方式
    public String link_type = "";
    public String stype = "";
    public String mid = "";
    // vid 播放影视ID
    public String vid = "";
    // fid 播放片单的ID
    public String fid = "";
    // epid 播放分集的ID，非分集为0
    public String epid = "0";
    // my_s 当前页面已播放的时长
    public String my_s = "";
    // my_p 当前页面播放比例
    public String my_p = "";

    /**
     * 来源信息
     */
    public String entrance = "";

    @Override
    public String toString() {
        return "PageQuameRia{" +
                "ud='" + ud + '\'' +
                ", uv='" + uv + '\'' +
                ", env='" + env + '\'' +
                ", uid='" + uid + '\'' +
                ", isvip='" + isvip + '\'' +
                ", atype='" + atype + '\'' +
                ", ts=" + ts +
                ", land='" + land + '\'' +
                ", from='" + from + '\'' +
                ", from_stype='" + from_stype + '\'' +
                ", from_vtype='" + from_vtype + '\'' +
                ", from_mid='" + from_mid + '\'' +
                ", from_vid='" + from_vid + '\'' +
                ", from_fid='" + from_fid + '\'' +
                ", from_epid='" + from_epid + '\'' +
                ", play_type='" + play_type + '\'' +
                ", link_type='" + link_type + '\'' +
                ", stype='" + stype + '\'' +
                ", mid='" + mid + '\'' +
                ", vid='" + vid + '\'' +
                ", fid='" + fid + '\'' +
                ", epid='" + epid + '\'' +
                ", my_s='" + my_s + '\'' +
                ", my_p='" + my_p + '\'' +
                '}';
    }
}
