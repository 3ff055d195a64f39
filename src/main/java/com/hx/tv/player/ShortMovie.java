/*
 * A Serializable holder that fastjson fills from the JSON keys title, writer, desc, duration, kind
 * and source. Every field starts as an empty string, so a missing key leaves "" instead of null.
 */
package com.hx.tv.player;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShortMovie implements Serializable {
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "writer")
    public String writer = "";
    @JSONField(name = "desc")
    public String desc = "";
    @JSONField(name = "duration")
    public String duration = "";
    @JSONField(name = "kind")
    public String kind = "";
    @JSONField(name = "source")
    public String source = "";
}
