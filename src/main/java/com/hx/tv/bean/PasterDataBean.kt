/*
 * fastjson fills this mutable bean from the JSON keys named in each @JSONField. Several property
 * names differ from their keys, for example isnativeweb maps to canWeb and isclose to canClose. A
 * missing key leaves the default: an empty string, false for canWeb, or true for canClose.
 */
package com.hx.tv.bean

import com.alibaba.fastjson.annotation.JSONField

class PasterDataBean {

    @JSONField(name = "isnativeweb")
    var canWeb = false

    @JSONField(name = "pre_id")
    var preId = ""

    @JSONField(name = "name")
    var name = ""

    @JSONField(name = "play_url")
    var playURL = ""

    @JSONField(name = "vid")
    var vid = ""

    @JSONField(name = "vtype")
    var vType = ""

    @JSONField(name = "jump_type")
    var jumpType = ""

    @JSONField(name = "h5_title")
    var h5Title = ""

    @JSONField(name = "jump_url")
    var jumpURL = ""

    @JSONField(name = "isclose")
    var canClose = true

}
