/*
 * Holds one film festival name and its award strings read from JSON, plus an itemViewType that
 * only the second constructor sets.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MovieAward implements Serializable {
    public MovieAward() {
    }

    public MovieAward(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @JSONField(name = "film_festival")
    public String title;

    @JSONField(name = "award_list")
    public String[] awards;

    public int itemViewType;

}
