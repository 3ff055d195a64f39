/*
 * Card content parsed by fastjson. Each field's JSONField name ties it to a response key, and
 * several differ from the Java name, such as pic_gif to gif, br_str to tip and video_url to
 * videoPath. Every field but showPlayButton may be null. showPlayButton has no JSONField name and
 * starts true until setShowPlayButton changes it. The getters and setters only read and write the
 * fields.
 */
package com.hx.tv.screen.bean;

import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Nullable;

public class CardData {
    @JSONField(
            name = "desc"
    )
    @Nullable
    private String desc;
    @JSONField(
            name = "pic_gif"
    )
    @Nullable
    private String gif;
    /**
     * Key jump holds a nested Jump object, parsed along with the card.
     */
    @JSONField(
            name = "jump"
    )
    @Nullable
    private Jump jump;
    @JSONField(
            name = "pic"
    )
    @Nullable
    private String pic;
    /**
     * Key pic_bg is kept apart from pic and pic_gif, so a card can carry three separate image
     * strings.
     */
    @JSONField(
            name = "pic_bg"
    )
    @Nullable
    private String picBg;
    private boolean showPlayButton = true;
    @JSONField(
            name = "tag"
    )
    @Nullable
    private String tag;
    /**
     * Key tag_style is stored as a raw string next to tag.
     */
    @JSONField(
            name = "tag_style"
    )
    @Nullable
    private String tagStyle;
    @JSONField(
            name = "br_str"
    )
    @Nullable
    private String tip;
    @JSONField(
            name = "title"
    )
    @Nullable
    private String title;
    /**
     * Key video_url is held as a string, with no parsing here.
     */
    @JSONField(
            name = "video_url"
    )
    @Nullable
    private String videoPath;

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    @Nullable
    public final String getGif() {
        return this.gif;
    }

    @Nullable
    public final Jump getJump() {
        return this.jump;
    }

    @Nullable
    public final String getPic() {
        return this.pic;
    }

    @Nullable
    public final String getPicBg() {
        return this.picBg;
    }

    public final boolean getShowPlayButton() {
        return this.showPlayButton;
    }

    @Nullable
    public final String getTag() {
        return this.tag;
    }

    @Nullable
    public final String getTagStyle() {
        return this.tagStyle;
    }

    @Nullable
    public final String getTip() {
        return this.tip;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getVideoPath() {
        return this.videoPath;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final void setGif(@Nullable String gif) {
        this.gif = gif;
    }

    public final void setJump(@Nullable Jump jump) {
        this.jump = jump;
    }

    public final void setPic(@Nullable String pic) {
        this.pic = pic;
    }

    public final void setPicBg(@Nullable String picBg) {
        this.picBg = picBg;
    }

    public final void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    public final void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public final void setTagStyle(@Nullable String tagStyle) {
        this.tagStyle = tagStyle;
    }

    public final void setTip(@Nullable String tip) {
        this.tip = tip;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setVideoPath(@Nullable String videoPath) {
        this.videoPath = videoPath;
    }
}
