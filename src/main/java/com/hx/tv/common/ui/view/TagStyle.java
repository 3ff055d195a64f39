/*
 * Maps each of four tag colours to the string code returned by getStyle, from GOLD as "1" to RED
 * as "4".
 */
package com.hx.tv.common.ui.view;

import androidx.annotation.NonNull;

/**
 * 样式类型
 */
public enum TagStyle {
    GOLD("1"),
    GREEN("2"),
    BLUE("3"),
    RED("4");

    @NonNull
    private final String style;

    TagStyle(String style) {
        this.style = style;
    }

    @NonNull
    public final String getStyle() {
        return style;
    }

}
