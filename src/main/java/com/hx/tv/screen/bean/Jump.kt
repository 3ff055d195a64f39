package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field defaults to an empty string, so a key missing from the JSON reads as "" rather than
 * null.
 */
class Jump {
    @JSONField(name = "vid")
    var vid: String = ""

    @JSONField(name = "h5_url")
    var h5Url: String = ""

    @JSONField(name = "h5_title")
    var h5Title: String = ""

    @JSONField(name = "scheme_ios")
    var schemeIOS: String = ""

    @JSONField(name = "vtype")
    var vtype: String = ""

    @JSONField(name = "pindao_id")
    var pinDaoId: String = ""

    @JSONField(name = "column_id")
    var columnId: String = ""

    @JSONField(name = "is_native")
    var booleanNative: String = ""

    @JSONField(name = "scheme_android")
    var schemeAndroid: String = ""

    @JSONField(name = "jump_type")
    var jumpType: String = ""

    @JSONField(name = "guide_url")
    var guideUrl: String = ""
}
