/*
 * Holds one entry of the list for a tab bar as mapped by fastjson. Every value is kept as a string
 * that stays empty when the JSON leaves it out.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * 频道主数据
 */
class BGDataPDList {
    @field:JSONField(name = "pindao_id")
    var pinDaoId = ""

    @field:JSONField(name = "pindao_title")
    var pinDaoTitle = ""

    @field:JSONField(name = "refresh_color")
    var refreshColor = ""

    @field:JSONField(name = "pic_background")
    var picBackground = ""

    @field:JSONField(name = "pic_big")
    var picBig = ""

    @field:JSONField(name = "pic_small")
    var picSmall = ""

    @field:JSONField(name = "recommend")
    var recommend = ""

    /**
     * Kept as raw text rather than a boolean, so callers read its meaning themselves.
     */
    @field:JSONField(name = "ish5")
    var ish5 = ""

    @field:JSONField(name = "h5url")
    var h5url = ""

    @field:JSONField(name = "sort")
    var sort = ""

}
