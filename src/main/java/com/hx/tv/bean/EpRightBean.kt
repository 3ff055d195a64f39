/*
 * Maps the JSON "rights" integer; the companion names its values 0 and 1.
 */
package com.hx.tv.bean

import com.alibaba.fastjson.annotation.JSONField

class EpRightBean {

    companion object {
        const val NO_RIGHT = 0
        const val HAS_RIGHT = 1
    }

    @JSONField(name = "rights")
    var rights = 0

}
