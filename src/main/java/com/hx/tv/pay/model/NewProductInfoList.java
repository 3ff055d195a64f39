/*
 * Holds a product list response deserialized by fastjson: the NewProductInfo entries, a Record, an
 * spuNo and two integer values, each read from the JSON key named in its annotation. Reference
 * fields stay null and the ints stay zero when their keys are absent.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.price.Record;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class NewProductInfoList {

    /**
     * This is null, not empty, when the JSON has no productList key, so callers must check it
     * before iterating.
     */
    @JSONField(name = "productList")
    @Nullable
    private List<NewProductInfo> productList;
    @JSONField(name = "record")
    @Nullable
    private Record record;
    @JSONField(name = "spuNo")
    @Nullable
    private String spuNo;

    /**
     * This is a primitive int, so a missing upDays key reads as 0 rather than null.
     */
    @JSONField(name = "upDays")
    private int upDays;

    /**
     * A missing upgradeFlag key also reads as 0.
     */
    @JSONField(name = "upgradeFlag")
    private int upgradeFlag;



    @Nullable
    public final List<NewProductInfo> getProductList() {
        return this.productList;
    }

    @Nullable
    public final Record getRecord() {
        return this.record;
    }

    @Nullable
    public final String getSpuNo() {
        return this.spuNo;
    }

    public final int getUpDays() {
        return this.upDays;
    }

    public final int getUpgradeFlag() {
        return this.upgradeFlag;
    }

    public final void setProductList(@Nullable List<NewProductInfo> productList) {
        this.productList = productList;
    }

    public final void setRecord(@Nullable Record record) {
        this.record = record;
    }

    public final void setSpuNo(@Nullable String spuNo) {
        this.spuNo = spuNo;
    }

    public final void setUpDays(int upDays) {
        this.upDays = upDays;
    }

    public final void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }
}
