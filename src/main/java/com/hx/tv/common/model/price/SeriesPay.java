/*
 * Offer for buying episodes of a series, parsed by fastjson. Every field is kept as a nullable
 * String, including price, expire and give_days, whereas Price uses long, int and float. Callers
 * must therefore parse the numbers themselves and handle null or non-numeric text.
 */
package com.hx.tv.common.model.price;

import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Nullable;

public final class SeriesPay {
    /**
     * The episode ids arrive as one raw string and are not split here.
     */
    @JSONField(name = "epids")
    @Nullable
    private String epids;
    @JSONField(name = "expire")
    @Nullable
    private String expire;
    /**
     * The JSON key is give_days with an underscore, while Price uses giveDays for the same field.
     */
    @JSONField(name = "give_days")
    @Nullable
    private String giveDays;
    @JSONField(name = "pid")
    @Nullable
    private String pid;
    /**
     * The price is kept as text with no formatting, unlike Price.getPrice.
     */
    @JSONField(name = "price")
    @Nullable
    private String price;
    @JSONField(name = "tips")
    @Nullable
    private String tips;
    @JSONField(name = "title")
    @Nullable
    private String title;

    @Nullable
    public final String getEpids() {
        return this.epids;
    }

    @Nullable
    public final String getExpire() {
        return this.expire;
    }

    @Nullable
    public final String getGiveDays() {
        return this.giveDays;
    }

    @Nullable
    public final String getPid() {
        return this.pid;
    }

    @Nullable
    public final String getPrice() {
        return this.price;
    }

    @Nullable
    public final String getTips() {
        return this.tips;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setEpids(@Nullable String str) {
        this.epids = str;
    }

    public final void setExpire(@Nullable String str) {
        this.expire = str;
    }

    public final void setGiveDays(@Nullable String str) {
        this.giveDays = str;
    }

    public final void setPid(@Nullable String str) {
        this.pid = str;
    }

    public final void setPrice(@Nullable String str) {
        this.price = str;
    }

    public final void setTips(@Nullable String str) {
        this.tips = str;
    }

    public final void setTitle(@Nullable String str) {
        this.title = str;
    }
}
