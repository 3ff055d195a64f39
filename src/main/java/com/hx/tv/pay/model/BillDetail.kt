/*
 * Bill detail record filled by fastjson, each property read from the JSON key in its annotation;
 * goods appear both directly and nested inside related.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class BillDetail {
    //支付时间
    @JSONField(name = "createtime")
    var createtime: Long = 0
    //相关信息
    @JSONField(name = "related")
    var related: Related? = null

    /**
     * Empty when the key is absent, like the other string fields.
     */
    @JSONField(name = "id")
    var id: String = ""
    //订单号
    @JSONField(name = "billno")
    var billno: String = ""
    //第三方订单号
    @JSONField(name = "thirdbillno")
    var thirdbillno: String = ""
    //支付方式
    @JSONField(name = "payment")
    var payment: String = ""
    //产品名称
    @JSONField(name = "prodname")
    var prodname: String = ""
    //价格
    @JSONField(name = "price")
    var price: String = ""
    //商品
    @JSONField(name = "goods")
    var goods: ArrayList<Goods> = arrayListOf()
}
