package com.garlatia.baseplayer.player.model;

import java.util.List;

/**
 * Result of a play authorization. play_type 1 is full play, 2 a preview, 3 no play; link_type 0
 * is private encryption, 1 and 2 plain links, 3 DRM. The request identifiers (vid, playId, mid,
 * vtype, ud) are filled in by AuthenticationHelper.
 */
public class PlayAuth {
    public int code;
    public String msg;

    public String vid;
    public String playId;
    public String mid;
    public String vtype;
    public String ud;

    public int play_type;
    public int limit_type;
    public int link_type;
    public boolean spay;
    public String hxut;
    public String vsource;
    public String cdn_url;
    public String tips;
    public String tips_fullscreen;

    public List<Stream> cdn_stream;
    public List<Stream> hx_stream;
    public WmBean watermark;

    public boolean isZp() {
        return play_type == 1;
    }

    public boolean isSk() {
        return play_type == 2;
    }

    public boolean isNotPlay() {
        return play_type == 3;
    }

    /**
     * One line for the debug overlay: the authorization types and the url being played.
     */
    public String getLogInfo(String url) {
        return " play_type:" + play_type + " link_type:" + link_type + " limit_type:" + limit_type
                + " url:" + url;
    }

    @Override
    public String toString() {
        return "PlayAuth{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", vid='" + vid + '\'' +
                ", playId='" + playId + '\'' +
                ", vtype='" + vtype + '\'' +
                ", play_type=" + play_type +
                ", limit_type=" + limit_type +
                ", link_type=" + link_type +
                '}';
    }
}
