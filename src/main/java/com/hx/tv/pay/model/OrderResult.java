/*
 * Reads pay_time from JSON, which stays 0 when absent. isScanned tests a status code.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderResult {
    //已支付时间
    @JSONField(name = "pay_time")
    public long payTime = 0;


    public static boolean isScanned(int code) {
        return code == 2001;
    }
}
