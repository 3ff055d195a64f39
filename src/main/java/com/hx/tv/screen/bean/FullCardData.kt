/*
 * Extends CardData with fields that fastjson fills from the JSON keys named in @JSONField: show
 * time, area, director, rating text, display colors and several picture URLs. Two getters replace
 * the parsed value when it is read: needRatingShow and rating.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

class FullCardData : CardData() {

    @JSONField(name = "showtimes_new")
    var showTime: String = ""
    @JSONField(name = "israting")
    var needRatingShow: String = ""
        get() = "1"

    @JSONField(name = "area")
    var area: String = ""

    @JSONField(name = "rating_text")
    var ratingText: String = ""

    @JSONField(name = "tag_color")
    var tagColor: String = ""
    @JSONField(name = "title_color")
    var titleColor: String = ""

    @JSONField(name = "desc_color")
    var descColor: String = ""

    @JSONField(name = "release_color")
    var releaseTimeColor: String = ""

    @JSONField(name = "director_color")
    var directorColor: String = ""

    @JSONField(name = "rating_color")
    var ratingColor: String = ""

    @JSONField(name = "director")
    var director: String = ""

    @JSONField(name = "rating")
    var rating: String? = ""
        get() {
            try {
            if (field != null && field!!.isNotEmpty()) {
                if (field!!.toFloat() < 5f) {
                    return "5.0"
                }
            }} catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }

    @JSONField(name = "pic_sub_y")
    var picForY: String = ""

    @JSONField(name = "pic_sub_x")
    var picForX: String = ""

    @JSONField(name = "pic_sub")
    var picSub: String = ""

    /**
     * The picture fields from here down are nullable and start as null, unlike the string fields
     * above, which start empty.
     */
    @JSONField(name = "title_pic")
    var titlePic: String? = null

    @JSONField(name = "pic_small")
    var picSmall: String? = null

    @JSONField(name = "pic_big1")
    var bigPic1: String? = null

    @JSONField(name = "pic_big2")
    var bigPic2: String? = null

    @JSONField(name = "pic_big3")
    var bigPic3: String? = null
}
