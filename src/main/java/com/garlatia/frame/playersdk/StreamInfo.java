/*
 * Plain data record for one playable stream: a resolution int plus strings for code, source, audio
 * channel, tips and screen limits. Fields are public and the accessors only read or assign them.
 * video_codec, video_quality and video_range have no accessors, and toString leaves them out.
 */
package com.garlatia.frame.playersdk;

/**
 * No constructor is declared, so the implicit no-argument one leaves all strings null.
 */
public class StreamInfo {
    public String tips_pic;
    public String tips_defpic;
    public String tips_desc;
    public String tips;
    public String code;
    public String vsource;
    public String audio_channel;
    /**
     * The only int field; a new instance holds 0 until setResolution runs.
     */
    public int resolution;
    public String screen_limit;
    public String special_tips;
    public String video_codec;
    public String video_quality;
    public String video_range;
    public String extraInfo;
    public String getAudio_channel() {
        return audio_channel;
    }

    public String getCode() {
        return code;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getResolution() {
        return resolution;
    }

    public String getScreen_limit() {
        return screen_limit;
    }

    public String getSpecial_tips() {
        return special_tips;
    }

    public String getTips() {
        return tips;
    }

    public String getTips_defpic() {
        return tips_defpic;
    }

    public String getTips_desc() {
        return tips_desc;
    }

    public String getTips_pic() {
        return tips_pic;
    }

    public String getVsource() {
        return vsource;
    }

    public void setAudio_channel(String audio_channel) {
        this.audio_channel = audio_channel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setScreen_limit(String screen_limit) {
        this.screen_limit = screen_limit;
    }

    public void setSpecial_tips(String special_tips) {
        this.special_tips = special_tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTips_defpic(String tips_defpic) {
        this.tips_defpic = tips_defpic;
    }

    public void setTips_desc(String tips_desc) {
        this.tips_desc = tips_desc;
    }

    public void setTips_pic(String tips_pic) {
        this.tips_pic = tips_pic;
    }

    public void setVsource(String vsource) {
        this.vsource = vsource;
    }

    /**
     * Builds a one-line summary in which unset strings print as 'null' inside quotes, e.g.
     * code='null', while resolution prints bare, e.g. resolution=0.
     */
    @Override
    public String toString() {


        // Fields appear with extraInfo first, not in declaration order.
        return "StreamInfo{" +
                "extraInfo='" + extraInfo + '\'' +
                ", resolution=" + resolution +
                ", tips='" + tips + '\'' +
                ", tips_desc='" + tips_desc + '\'' +
                ", code='" + code + '\'' +
                ", audio_channel='" + audio_channel + '\'' +
                ", tips_pic='" + tips_pic + '\'' +
                ", tips_defpic='" + tips_defpic + '\'' +
                ", screen_limit='" + screen_limit + '\'' +
                ", special_tips='" + special_tips + '\'' +
                ", vsource='" + vsource + '\'' +
                '}';
    }
}
