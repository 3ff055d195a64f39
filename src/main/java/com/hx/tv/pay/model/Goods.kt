/*
 * One purchased item bound by fastjson, holding Long start and end times, a vipDays value and two
 * names.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class Goods {
    @JSONField(name = "endtime")
    var endTime: Long = 0
    @JSONField(name = "starttime")
    var startTime: Long = 0
    @JSONField(name = "vipdays")
    var vipDays: Int = 0
    @JSONField(name = "goodsname")
    var goodsName: String = ""
    @JSONField(name = "timename")
    var timeName: String = ""
}
