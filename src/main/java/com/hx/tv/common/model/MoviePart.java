/*
 * Maps one episode entry, as found in Movie's parts and vipParts, from ep_part_ JSON keys. Unlike
 * Movie, the episode number stays a string.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MoviePart extends BaseMovie implements Serializable {
    /**
     * Named values of partType.
     */
    public static final String PART_TYPE_PREVUE = "0";
    public static final String PART_TYPE_FEATURE = "1";

    public MoviePart() {
    }

    public MoviePart(int itemViewType) {
        super(itemViewType);
    }

    @JSONField(name = "vtype")
    public int movieType;

    @JSONField(name = "ep_part_isnew")
    public String isNew;
    @JSONField(name = "ep_part_num")
    public String number;
    @JSONField(name = "ep_part_ispay")
    public String isPay;
    @JSONField(name = "ep_part_jumphead")
    public String jump_head;
    @JSONField(name = "ep_part_jumpend")
    public String jump_foot;
    @JSONField(name = "ep_part_pic")
    public String partPic;
    @JSONField(name = "ep_part_subscript")
    public String superscriptText;
    @JSONField(name = "ep_part_subs")
    public String superscriptType;
    @JSONField(name = "ep_part_type")
    public String partType;
    @JSONField(name = "ep_part_slogan")
    public String slogan;
    @JSONField(name = "ep_part_title")
    public String title;
    /**
     * Stays "-1" when the payload has no ep_part_id.
     */
    @JSONField(name = "ep_part_id")
    public String id = "-1";

    //可用于标识这个 part 在页面上是否被点过
    public boolean isPlayed = false;

    @Override
    public String getId() {
        // Returns the episode id as it is, with no fallback to another field.
        return id;
    }
}
