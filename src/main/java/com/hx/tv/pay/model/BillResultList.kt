/*
 * One page of orders for a bill list, bound by fastjson; hasNext holds an Int flag, not a Boolean.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class BillResultList {
    //是否有下一页
    @JSONField(name = "isnext")
    var hasNext: Int = 0
    @JSONField(name = "total")
    var total: Int = 0
    @JSONField(name = "tips")
    var tips: String = ""
    @JSONField(name = "lists")
    var lists: ArrayList<Order> = arrayListOf()
}
