/*
 * Holds a title and question text read by fastjson; both default to empty.
 */
package com.hx.tv.common.bean

import com.alibaba.fastjson.annotation.JSONField

class AgreementAboutBean {
    @JSONField(name = "title")
    var title: String = ""

    @JSONField(name = "question")
    var question: String = ""
}
