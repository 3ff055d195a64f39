/*
 * Plain mutable record of a third-party entrust entry: parent trade number, pay platform code,
 * product number and status. Unlike the other price models it carries no fastjson annotations.
 */
package com.hx.tv.common.model.price;

import androidx.annotation.Nullable;

public final class ThirdEntrust {
    @Nullable
    private String outParentTradeNo;
    private int payPlatform;
    @Nullable
    private String productNo;
    /**
     * status starts at 1, not 0, so a new instance reports 1 until setStatus is called.
     */
    private int status = 1;

    @Nullable
    public final String getOutParentTradeNo() {
        return outParentTradeNo;
    }

    public final int getPayPlatform() {
        return payPlatform;
    }

    @Nullable
    public final String getProductNo() {
        return productNo;
    }

    public final int getStatus() {
        return status;
    }

    public final void setOutParentTradeNo(@Nullable String str) {
        outParentTradeNo = str;
    }

    public final void setPayPlatform(int i) {
        payPlatform = i;
    }

    public final void setProductNo(@Nullable String str) {
        productNo = str;
    }

    public final void setStatus(int i) {
        status = i;
    }
}
