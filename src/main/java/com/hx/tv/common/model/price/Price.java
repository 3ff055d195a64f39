/*
 * Price entry filled by fastjson, where the JSON key pid goes into the field id. getPrice returns
 * the float formatted by HXDeviceUtils, not the raw number.
 */
package com.hx.tv.common.model.price;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.util.HXDeviceUtils;

public class Price {
    @JSONField(name = "expire")
    public long expire;
    @JSONField(name = "giveDays")
    public int giveDays;
    @JSONField(name = "pid")
    public int id;
    @JSONField(name = "price")
    public float price;

    public String getPrice() {
        return HXDeviceUtils.Companion.formatFloat(price);
    }

}
