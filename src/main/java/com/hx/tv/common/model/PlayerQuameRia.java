/*
 * Carries one player report on top of BaseReport: ids and types of the item played, play and link
 * type, quality, play status, buffering count and time, start timestamp and an error message. Each
 * setter returns this, so calls chain, e.g. setPlayStatus(1).setBuffer(2). getClone copies the
 * object and then lets BaseReport.setBaseInfo fill the copy's base fields.
 */
package com.hx.tv.common.model;

import java.io.Serializable;

public class PlayerQuameRia extends BaseReport implements  Cloneable, Serializable{

    public PlayerQuameRia() {
    }


    public String fid="";
    public String epId="";
    public String mid="";
    public String vid="";
    public String vt="";
    public String vtype="";
    public String stype="";
    public String atype="";
    public String play_type="";
    public String link_type="";
    public String rid = "";
    /**
     * up and quality have no initializer, so they stay null until set, unlike the other strings
     * here, which start as "".
     */
    public String up;
    public String quality;
    //播放状态
    public int ps = 0;
    public int overread = 0;
    //播放开始时间戳
    public long start = 0;
    //播放缓冲次数
    public int buffer = 0;
    //播放缓冲时长
    public long buffer_time = 0;

    //播放错误信息
    public String errorMsg = "";

    /**
     * The clone is taken first and setBaseInfo then writes only to the copy, so this object's base
     * fields are left as they were. Later setter calls here do not reach the copy's own fields.
     */
    public PlayerQuameRia getClone() {
        PlayerQuameRia re = (PlayerQuameRia) this.clone();
        BaseReport.setBaseInfo(re);
        return re;
    }
    /**
     * A field-by-field copy; if CloneNotSupportedException is thrown, the trace is printed and
     * null is returned.
     */
    @Override
    public Object clone(){
        PlayerQuameRia re = null;
        try {
            re = (PlayerQuameRia) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return re;
    }

    public PlayerQuameRia setPlayStatus(int playstatus) {
        ps = playstatus;
        return this;
    }

    public PlayerQuameRia setOverRead(int overread) {
        this.overread = overread;
        return this;
    }

    public PlayerQuameRia setStart(long start) {
        this.start = start;
        return this;
    }

    public PlayerQuameRia setBuffer(int buffer) {
        this.buffer = buffer;
        return this;
    }

    public PlayerQuameRia setBufferTime(long bufferTime) {
        this.buffer_time = bufferTime;
        return this;
    }

    public PlayerQuameRia setAType(String atype) {
        this.atype = atype;
        return this;
    }

    public PlayerQuameRia setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field declared here plus BaseReport's ud, uv, env, uid, isvip and ts; a
        // null up or quality prints as null.
        return "PlayerQuameRia{" +
                "fid='" + fid + '\'' +
                ", epId='" + epId + '\'' +
                ", mid='" + mid + '\'' +
                ", vid='" + vid + '\'' +
                ", vt='" + vt + '\'' +
                ", vtype='" + vtype + '\'' +
                ", stype='" + stype + '\'' +
                ", atype='" + atype + '\'' +
                ", play_type='" + play_type + '\'' +
                ", link_type='" + link_type + '\'' +
                ", rid='" + rid + '\'' +
                ", up='" + up + '\'' +
                ", quality='" + quality + '\'' +
                ", ps=" + ps +
                ", overread=" + overread +
                ", ud='" + ud + '\'' +
                ", uv='" + uv + '\'' +
                ", env='" + env + '\'' +
                ", uid='" + uid + '\'' +
                ", isvip='" + isvip + '\'' +
                ", ts='" + ts + '\'' +
                ", start='" + start + '\'' +
                ", buffer='" + buffer + '\'' +
                ", buffer_time='" + buffer_time + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
