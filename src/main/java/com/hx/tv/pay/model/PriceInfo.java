/*
 * Price table deserialized by fastjson from keys spelled like the fields. It holds three integer
 * prices (market, sell and discount) for each of three platform groups (Other, Ipad and Ios), plus
 * four nullable string ids for the Ios and Ipad sell and discount entries. The class has no logic:
 * getters return the stored values and setters overwrite them. Integer prices read as 0 when their
 * key is missing, and the ids read as null, so a price of 0 cannot be told apart from an absent
 * one.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.jetbrains.annotations.Nullable;

public final class PriceInfo {
    /**
     * Other-group prices. Unlike the Ios and Ipad groups, this group has no matching appleId
     * string.
     */
    @JSONField(name = "priceMarketOther")
    private int priceMarketOther;
    @JSONField(name = "priceSellOther")
    private int priceSellOther;
    @JSONField(name = "priceDiscountOther")
    private int priceDiscountOther;
    /**
     * Each id pairs by name with an Ios or Ipad sell or discount price. The two are set
     * independently, so either one may be present without the other.
     */
    @JSONField(name = "appleIdDiscountIos")
    @Nullable
    private String appleIdDiscountIos;
    @JSONField(name = "appleIdDiscountIpad")
    @Nullable
    private String appleIdDiscountIpad;
    @JSONField(name = "appleIdSellIos")
    @Nullable
    private String appleIdSellIos;
    @JSONField(name = "appleIdSellIpad")
    @Nullable
    private String appleIdSellIpad;
    /**
     * Ipad group prices. The sell and discount values pair by name with appleIdSellIpad and
     * appleIdDiscountIpad.
     */
    @JSONField(name = "priceMarketIpad")
    private int priceMarketIpad;
    @JSONField(name = "priceSellIpad")
    private int priceSellIpad;
    @JSONField(name = "priceDiscountIpad")
    private int priceDiscountIpad;
    /**
     * Ios group prices, paired the same way with appleIdSellIos and appleIdDiscountIos.
     */
    @JSONField(name = "priceMarketIos")
    private int priceMarketIos;
    @JSONField(name = "priceSellIos")
    private int priceSellIos;
    @JSONField(name = "priceDiscountIos")
    private int priceDiscountIos;

    /**
     * The getters and setters below do no checks, so zero or negative prices pass through exactly
     * as stored.
     */
    public final int getPriceMarketOther() {
        return this.priceMarketOther;
    }

    public final int getPriceSellOther() {
        return this.priceSellOther;
    }

    public final int getPriceDiscountOther() {
        return this.priceDiscountOther;
    }

    @Nullable
    public final String getAppleIdDiscountIos() {
        return this.appleIdDiscountIos;
    }

    @Nullable
    public final String getAppleIdDiscountIpad() {
        return this.appleIdDiscountIpad;
    }

    @Nullable
    public final String getAppleIdSellIos() {
        return this.appleIdSellIos;
    }

    @Nullable
    public final String getAppleIdSellIpad() {
        return this.appleIdSellIpad;
    }

    public final int getPriceMarketIpad() {
        return this.priceMarketIpad;
    }

    public final int getPriceSellIpad() {
        return this.priceSellIpad;
    }

    public final int getPriceDiscountIpad() {
        return this.priceDiscountIpad;
    }

    public final int getPriceMarketIos() {
        return this.priceMarketIos;
    }

    public final int getPriceSellIos() {
        return this.priceSellIos;
    }

    public final int getPriceDiscountIos() {
        return this.priceDiscountIos;
    }

    public final void setPriceMarketOther(int priceMarketOther) {
        this.priceMarketOther = priceMarketOther;
    }

    public final void setPriceSellOther(int priceSellOther) {
        this.priceSellOther = priceSellOther;
    }

    public final void setPriceDiscountOther(int priceDiscountOther) {
        this.priceDiscountOther = priceDiscountOther;
    }

    /**
     * The id setters accept null and store it as given.
     */
    public final void setAppleIdDiscountIos(@Nullable String appleIdDiscountIos) {
        this.appleIdDiscountIos = appleIdDiscountIos;
    }

    public final void setAppleIdDiscountIpad(@Nullable String appleIdDiscountIpad) {
        this.appleIdDiscountIpad = appleIdDiscountIpad;
    }

    public final void setAppleIdSellIos(@Nullable String appleIdSellIos) {
        this.appleIdSellIos = appleIdSellIos;
    }

    public final void setAppleIdSellIpad(@Nullable String appleIdSellIpad) {
        this.appleIdSellIpad = appleIdSellIpad;
    }

    public final void setPriceMarketIpad(int priceMarketIpad) {
        this.priceMarketIpad = priceMarketIpad;
    }

    public final void setPriceSellIpad(int priceSellIpad) {
        this.priceSellIpad = priceSellIpad;
    }

    public final void setPriceDiscountIpad(int priceDiscountIpad) {
        this.priceDiscountIpad = priceDiscountIpad;
    }

    public final void setPriceMarketIos(int priceMarketIos) {
        this.priceMarketIos = priceMarketIos;
    }

    public final void setPriceSellIos(int priceSellIos) {
        this.priceSellIos = priceSellIos;
    }

    public final void setPriceDiscountIos(int priceDiscountIos) {
        this.priceDiscountIos = priceDiscountIos;
    }
}
