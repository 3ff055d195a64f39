/*
 * Holds picture position, size, a seconds value and a picture list read from JSON, each starting
 * from a preset default.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

class SImageBean {

    @JSONField(name = "pic_x")
    var pictureX = 10
    @JSONField(name = "pic_y")
    var pictureY = 10
    @JSONField(name = "pic_w")
    var pictureWidth = 160
    @JSONField(name = "pic_h")
    var pictureHeight = 90
    @JSONField(name = "second")
    var second = 10
    @JSONField(name = "pic_list")
    var pictureList: List<String> = ArrayList<String>()

    /**
     * Carries no JSON name annotation.
     */
    var url = ""
}
