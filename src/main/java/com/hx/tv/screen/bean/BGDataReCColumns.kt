/*
 * Holds one page of columns together with its paging values.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * 单个频道页面数据主bean
 */

class BGDataReCColumns {
    @field:JSONField(name = "currpage")
    var currentPage = 0

    @field:JSONField(name = "offs")
    var offs = ""

    /**
     * Stays at Int.MAX_VALUE, not 0, when the response omits maxpage.
     */
    @field:JSONField(name = "maxpage")
    var maxPage = Int.MAX_VALUE

    @field:JSONField(name = "column_list")
    var lists = arrayListOf<BGPageDataList>()
}
