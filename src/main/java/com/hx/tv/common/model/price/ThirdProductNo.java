/*
 * Month, quarter and year product numbers, read by fastjson from the single-letter keys m, q and y
 * and used as ContractStatusParam's productNo. Each is null when its key is absent.
 */
package com.hx.tv.common.model.price;

import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Nullable;

public final class ThirdProductNo {
    @JSONField(name = "m")
    @Nullable
    private String month;
    @JSONField(name = "q")
    @Nullable
    private String quarter;
    @JSONField(name = "y")
    @Nullable
    private String year;

    @Nullable
    public final String getMonth() {
        return month;
    }

    @Nullable
    public final String getQuarter() {
        return quarter;
    }

    @Nullable
    public final String getYear() {
        return year;
    }

    public final void setMonth(@Nullable String str) {
        month = str;
    }

    public final void setQuarter(@Nullable String str) {
        quarter = str;
    }

    public final void setYear(@Nullable String str) {
        year = str;
    }
}
