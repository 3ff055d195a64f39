/*
 * Holds period_list Paster entries; date keeps construction time in epoch milliseconds.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

class PasterList {
    @JSONField(name="period_list")
    var pasterList = ArrayList<Paster>()

    var date = System.currentTimeMillis()

}
