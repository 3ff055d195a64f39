/*
 * Maps a play-count block and an up integer from JSON. PlayCount keeps the total and its unit as
 * two separate strings.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MovieUv implements Serializable {
    @JSONField(name = "play_count")
    public PlayCount playCount;
    @JSONField(name = "up")
    public int up;

    public static class PlayCount implements Serializable{
        @JSONField(name = "ftotal")
        public String number;
        @JSONField(name = "unit")
        public String unit;
    }
}
