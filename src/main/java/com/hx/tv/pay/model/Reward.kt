/*
 * One product reward bound by fastjson; its nullable string fields start empty, not null.
 */
package com.hx.tv.pay.model

import com.alibaba.fastjson.annotation.JSONField

class Reward {
    //成本价，可转为10进制为元
    @JSONField(name = "costPrice")
    var costPrice: Int = 0
    /**
     * String codes "1" to "5"; V and SV match the v and sv values noted for rewardType.
     */
    companion object {
        const val V: String = "1"
        const val SV: String = "2"
        const val SINGLE: String = "3"
        const val TC: String = "4"
        const val RP: String = "5"
    }
    @JSONField(name = "rewardId")
    var rewardId: String? = ""
    //权益类型:v-1,sv-2
    @JSONField(name = "rewardType")
    var rewardType: String? = ""
    //权益图标
    @JSONField(name = "picUrl")
    var picUrl: String? = ""
}
