package com.garlatia.baseplayer.player.model;

/**
 * One playable stream of an authorization result; cdn_url is its play address.
 */
public class Stream {
    public String code;
    public String cdn_url;
    public String tips;
    public String tips_desc;
    public String tips_pic;
    public String tips_defpic;
    public String audio_channel;
    public String screen_limit;
    public String special_tips;
    public String vsource;
    public String video_range;
    public String video_codec;
    public String video_quality;
}
