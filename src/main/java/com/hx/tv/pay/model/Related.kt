/*
 * Wraps the goods list nested under a bill's related key.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class Related {
    @JSONField(name = "goods")
    var goods: ArrayList<Goods> = arrayListOf()
}
