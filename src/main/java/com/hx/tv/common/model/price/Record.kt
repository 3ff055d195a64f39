/*
 * Carries two price strings, cibn and best, which fastjson binds from keys of the same name.
 */
package com.hx.tv.common.model.price

import com.alibaba.fastjson.annotation.JSONField

class Record {

    @field:JSONField(name = "cibn")
    var cibn = ""
    @field:JSONField(name = "best")
    var best = ""

}
