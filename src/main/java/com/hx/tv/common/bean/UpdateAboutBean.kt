/*
 * Holds a version number, title and message from JSON; version starts at -1.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

class UpdateAboutBean {
    @JSONField(name = "version")
    var version: Int = -1

    @JSONField(name = "title")
    var title: String = ""

    @JSONField(name = "message")
    var message: String = ""

}
