/*
 * Wraps ProductInfo entries read from the JSON list key. The list is null when that key is absent.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ProductResponse implements Serializable {
    @JSONField(name = "list")
    public List<ProductInfo> list;

}
