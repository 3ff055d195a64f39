/*
 * Holds the share_pic and share values mapped by fastjson.
 */
package com.hx.tv.screen.bean

import com.alibaba.fastjson.annotation.JSONField

class BGShare {
    @field:JSONField(name = "share_pic")
    var sharePic = ""

    @field:JSONField(name = "share")
    var share = ""
}
