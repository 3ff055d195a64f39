package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * An actor or director of a title with the parts played. itemViewType stays 0 unless it is passed
 * to the constructor.
 */
public class MovieActor implements Serializable {
    public MovieActor() {
    }

    public MovieActor(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "pic")
    public String pic;

    @JSONField(name = "roles")
    public String[] roles;

    public int itemViewType;
}
