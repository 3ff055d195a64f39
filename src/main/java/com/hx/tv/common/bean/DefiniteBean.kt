/*
 * Describes one definition choice read from JSON; getBitrate returns code unchanged.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

class DefiniteBean {

    var isAdd4k = false

    @JSONField(name = "tips")
    var tips = ""

    @JSONField(name = "code")
    var code = ""

    fun getBitrate():String{
        return code
    }

    /**
     * Read from audio_channel, starting at 1.
     */
    @JSONField(name="audio_channel")
    var channel = 1

}
