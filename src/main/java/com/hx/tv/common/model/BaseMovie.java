package com.hx.tv.common.model;

import java.io.Serializable;

/**
 * A title or episode shown in a list: the view type of its row and its id.
 */
public abstract class BaseMovie implements Serializable {
    public int itemViewType;

    public BaseMovie() {
    }

    public BaseMovie(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public abstract String getId();
}
