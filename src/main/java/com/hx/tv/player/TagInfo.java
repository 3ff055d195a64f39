/*
 * Serializable tag with a title plus background and text color strings.
 */
package com.hx.tv.player;

import java.io.Serializable;

public class TagInfo implements Serializable {
    public String title;

    public String bg_color;
    public String t_color;
}
