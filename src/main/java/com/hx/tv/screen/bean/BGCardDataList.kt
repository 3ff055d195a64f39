/*
 * Holds a card list mapped by fastjson, with its total and show_size counts.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

class BGCardDataList {
    @field:JSONField(name = "total")
    var total = 0

    @field:JSONField(name = "show_size")
    var showSize = 0

    @field:JSONField(name = "list")
    var list = arrayListOf<FullCardData>()
}
