/*
 * Holds JSON tips text and a codes list of DefiniteBean entries, empty by default.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

class Definite4kBean {

    @JSONField( name = "tips")
    var tips = ""

    @JSONField( name = "codes")
    var codes = ArrayList<DefiniteBean>()

}
