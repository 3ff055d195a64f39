/*
 * Mirrors an update payload field by field through fastjson; number fields start at 0 except
 * upTipDaily, which starts at 3, and string fields start empty.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

class UpdateInfoBean {

    @JSONField(name = "apkSize")
    var apkSize = 0
    @JSONField(name = "upFlag")
    var upFlag = 0
    @JSONField(name = "upForce")
    var upForce = 0
    @JSONField(name = "upTipDaily")
    var upTipDaily = 3
    @JSONField(name = "upInfo")
    var upInfo = ""
    @JSONField(name = "apkUrl")
    var apkUrl = ""
    @JSONField(name = "apkVersion")
    var apkVersion = ""
    @JSONField(name = "apkMd5")
    var apkMd5 = ""

}
