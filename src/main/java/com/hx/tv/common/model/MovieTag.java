/*
 * Holds one tag from Movie's tag_list: its title plus the background and text colour strings.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MovieTag implements Serializable {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "bg_color")
    public String bgColor;

    @JSONField(name = "t_color")
    public String textColor;
}
