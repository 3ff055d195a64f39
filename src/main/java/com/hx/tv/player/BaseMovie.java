/*
 * Serializable movie record read with fastjson; @JSONField maps the title_en, zpsk_status and
 * zpsk_duration JSON keys onto these fields, and any key absent from the JSON leaves its field at
 * the default given here, such as an empty vid and id or a zpSkStatus of "1".
 */
package com.hx.tv.player;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BaseMovie implements Serializable {
    public boolean isSelect = false;

    public String vid = "";
    public String id = "";
    public String title;
    public String pic;
    public String desc;
    public String slogan;
    public String showtips;
    @JSONField(name = "title_en")
    public String title_en = "";


    public String type;

    public String vtype;

    public String vtype_sub;
    public String duration;

    public List<TagInfo> tag_list;

    @JSONField(name = "zpsk_status")
    public String zpSkStatus="1";

    @JSONField(name = "zpsk_duration")
    public int zpSkDuration=1073741;
}
