package com.hx.tv.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Corner badges of a video, carried from the tag response to the movie it belongs to.
 */
public class Badges implements Serializable {
    @JSONField(name = "tag")
    public String tag;

    @JSONField(name = "tag_style")
    public String tagStyle;
}
