package com.hx.tv.screen.bean

/**
 * Holds a column's id, style, picture, type and title, plus card lists and head data, null until
 * set.
 */
class ScreenMainData {
    var columnId: String = ""
    var columnStyle: String = ""
    var columnPic: String = ""
    var columnType: String = ""
    var columnTitle: String = ""
    var cardLists: ArrayList<CardData>? = null
    var head3Data: ArrayList<FullCardData>? = null
    var headData: HeadData? = null
}
