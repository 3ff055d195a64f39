/*
 * Holds an upgrade's version code and message, bound by fastjson from snake_case JSON keys.
 */
package com.hx.tv.common.model

import com.alibaba.fastjson.annotation.JSONField

class UpgradeMarketData {

    @field:JSONField(name = "version_code")
    var upgradeVersionCode = 0

    @field:JSONField(name = "upgrade_message")
    var upgradeMessage = ""

}
