/*
 * Holds one column of a page: its titles and pictures, its card and spread lists, a trc card and
 * share data, all mapped by fastjson.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * 单个频道页面数据第二层数据bean
 */
class BGPageDataList {
    @field:JSONField(name = "column_title")
    var columnTitle = ""

    @field:JSONField(name = "column_title_pic")
    var columnPic = ""

    @field:JSONField(name = "column_id")
    var columnId = ""

    @field:JSONField(name = "column_style")
    var columnStyle = ""

    @field:JSONField(name = "column_type")
    var columnType = ""

    @field:JSONField(name = "classify_type")
    var classIfyType = ""

    @field:JSONField(name = "classify_desc")
    var classIfyDesc = ""

    @field:JSONField(name = "classify_pic")
    var classIfyPic = ""

    @field:JSONField(name = "data_list")
    var dataList: BGCardDataList? = null

    @field:JSONField(name = "spread_list")
    var spReadList: BGCardDataList? = null

    /**
     * Each assignment through this property keeps the value but clears its pic and hides its play
     * button; a null value stays null.
     */
    @field:JSONField(name = "trc")
    var trc: CardData? = null
        set(value) {
            field = value
            // The safe call makes this a no-op when the value is null.
            field?.pic = ""
            if (field != null) {
                field?.showPlayButton = false
            }
        }

    @field:JSONField(name = "share")
    var shareData: BGShare? = null

    @field:JSONField(name = "trace")
    var trace = ""
}
