/*
 * Holds the playback authorization data for one video: bitrates, CDN address, limit, link and play
 * types, a purchase time and tip strings. Besides plain getters and setters, it derives display
 * values. getPTimeString formats ptime through formatDurationDay. getTipType, getTips_fullscreen2
 * and getTips_fullscreen3 each parse tips_fullscreen, which may hold a plain prefix followed by a
 * bracketed section closed by a "[/t1]" to "[/t4]" marker. Every read through getTips or
 * getTips_fullscreen writes a log line, and the parsing methods call it several times per use.
 */
package com.hx.tv.common.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class PlayerInfo implements Serializable {

    public List<String> bitrate;
    public String cdn_url;
    public int limit_type;
    public String tips;

    public int link_type;
    public boolean spay;

    public int play_type;
    /**
     * Treated as a number of seconds by getPTimeString; only values above zero produce a message.
     */
    public long ptime;
    public long viewlen;
    /**
     * Parsed by getTipType, getTips_fullscreen2 and getTips_fullscreen3; null or empty makes them
     * return 0 or the raw value.
     */
    public String tips_fullscreen;

    /**
     * Treats duration as seconds and splits it into days, hours, minutes and seconds, each taken
     * from what remains after the larger units are removed. For example, 90061 gives day 1, a
     * remainder of 3661, hour 1, minute 1 and second 1, so the result is "1天1小时1分1秒". For
     * non-negative input every check passes, so zero parts are still written: 59 gives
     * "0天0小时0分59秒".
     */
    public static String formatDurationDay(long duration) {
        long day = duration / (24 * 60 * 60);
        long hour = (duration - day * (24 * 60 * 60)) / (60 * 60);
        long minute = (duration - day * (24 * 60 * 60) - hour * 60 * 60) / 60;
        long second = duration - day * (24 * 60 * 60) - hour * 60 * 60 - minute * 60;
        StringBuilder builder = new StringBuilder();
        if (day >= 0) {
            builder.append(day).append("天");
        }
        if (hour >= 0) {
            builder.append(hour).append("小时");
        }
        if (minute >= 0) {
            builder.append(minute).append("分");
        }
        if (second >= 0) {
            builder.append(second).append("秒");
        }
        return builder.toString();
    }


    public List<String> getBitrate() {
        return bitrate;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public int getLimit_type() {
        return limit_type;
    }

    public int getLink_type() {
        return link_type;
    }

    /**
     * A ptime of zero or less gives an empty string rather than a zero-time message.
     */
    public String getPTimeString() {
        if (ptime > 0)
            return "您已购买本片，" + "剩余时间为" + formatDurationDay(ptime);
        else
            return "";
    }

    public int getPlay_type() {
        return play_type;
    }

    public long getPtime() {
        return ptime;
    }

    /**
     * Returns the number of the first marker among "t1" to "t4" that the text contains, checked in
     * that order. Null, empty or unmatched text gives 0. For example, "Buy[t2]now[/t2]" gives 2,
     * and text containing both "t1" and "t3" gives 1.
     */
    public int getTipType() {
        if (TextUtils.isEmpty(getTips_fullscreen())) {
            return 0;
        } else if (getTips_fullscreen().contains("t1")) {
            return 1;
        } else if (getTips_fullscreen().contains("t2")) {
            return 2;
        } else if (getTips_fullscreen().contains("t3")) {
            return 3;
        } else if (getTips_fullscreen().contains("t4")) {
            return 4;
        } else {
            return 0;
        }
    }


    /**
     * Keeps the text between the first ']' and the closing "[/tN]" for the first N from 1 to 4
     * found, so "Buy[t1]now[/t1]" becomes "now". If the text contains "t1" but not "[/t1]",
     * indexOf returns -1 and substring throws StringIndexOutOfBoundsException. Text with none of
     * the four markers is returned unchanged.
     */
    private String getReplaceText(String input) {
        if (input.contains("t1")) {
            input = input.substring(input.indexOf("]") + 1, input.indexOf("[/t1]"));
        } else if (input.contains("t2")) {
            input = input.substring(input.indexOf("]") + 1, input.indexOf("[/t2]"));
        } else if (input.contains("t3")) {
            input = input.substring(input.indexOf("]") + 1, input.indexOf("[/t3]"));
        } else if (input.contains("t4")) {
            input = input.substring(input.indexOf("]") + 1, input.indexOf("[/t4]"));
        }
        return input;
    }

    /**
     * Each call logs the value at error level under the tag "player_info".
     */
    public String getTips() {
        Log.e("player_info", "tips=" + tips);
        return tips;
    }

    public String getTips_fullscreen() {
        Log.e("player_info", "tips_fullscreen=" + tips_fullscreen);
        return tips_fullscreen;
    }

    /**
     * Returns the prefix before the first '[', so "Buy[t1]now[/t1]" gives "Buy". Null, empty or
     * bracket-free text is returned as stored.
     */
    public String getTips_fullscreen2() {
        if (!TextUtils.isEmpty(getTips_fullscreen()) && getTips_fullscreen().contains("[")) {
            return getTips_fullscreen().substring(0, getTips_fullscreen().indexOf("["));
        } else
            return tips_fullscreen;
    }

    /**
     * Only runs getReplaceText when a ']' is present. The same example gives "now", and any
     * exception from getReplaceText reaches the caller.
     */
    public String getTips_fullscreen3() {
        if (!TextUtils.isEmpty(getTips_fullscreen()) && getTips_fullscreen().contains("]")) {
            return getReplaceText(getTips_fullscreen());
        } else
            return tips_fullscreen;
    }

    public long getViewlen() {
        return viewlen;
    }

    public boolean isSpay() {
        return spay;
    }

    public void setBitrate(List<String> bitrate) {
        this.bitrate = bitrate;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public void setLimit_type(int limit_type) {
        this.limit_type = limit_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public void setPtime(long ptime) {
        this.ptime = ptime;
    }

    public void setSpay(boolean spay) {
        this.spay = spay;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTips_fullscreen(String tips_fullscreen) {
        this.tips_fullscreen = tips_fullscreen;
    }

    public void setViewlen(long viewlen) {
        this.viewlen = viewlen;
    }
}
