/*
 * Holds the order number and pay time that fastjson reads from the orderNo and payTime JSON keys.
 * Either field stays null when its key is absent.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.jetbrains.annotations.Nullable;

public final class NewCheckOrder {

    @Nullable
    @JSONField(name = "orderNo")
    private String orderNo;
    /**
     * payTime is kept as the raw string. Nothing here parses it into a time.
     */
    @Nullable
    @JSONField(name = "payTime")
    private String payTime;

    @Nullable
    public final String getOrderNo() {
        return orderNo;
    }

    @Nullable
    public final String getPayTime() {
        return payTime;
    }

    public final void setOrderNo(@Nullable String orderNo) {
        this.orderNo = orderNo;
    }

    public final void setPayTime(@Nullable String payTime) {
        this.payTime = payTime;
    }
}
