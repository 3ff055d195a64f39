package com.hx.tv.common.model;

/**
 * Top bar menu entry: its id, the normal and checked icons and the title text. A resource id of 0
 * means the entry has none.
 */
public class Menu {
    public final String id;
    public final int iconNormalResId;
    public final int iconCheckedResId;
    public final int textResId;

    public Menu(String id, int iconNormalResId, int iconCheckedResId, int textResId) {
        this.id = id;
        this.iconNormalResId = iconNormalResId;
        this.iconCheckedResId = iconCheckedResId;
        this.textResId = textResId;
    }
}
