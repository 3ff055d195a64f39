/*
 * Sets up Bugly crash reporting with the device UDID, the model, and a channel made of source name
 * and cached source id joined by a dash, e.g. "name-104".
 */
package com.hx.tv.common.task

import android.app.Application
import android.os.Build
import com.hx.tv.common.util.HXDeviceUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import app.tv.AppConfig

class BuglyTask(val context: Application) : Runnable {
    override fun run() {
        //bugly参数初始化
        val strategy = BuglyStrategy()
        strategy.setDeviceID(HXDeviceUtils.obtainUdid())
        strategy.setDeviceModel(Build.MODEL)
        strategy.setAppChannel("${AppConfig.getSourceName()}-${AppConfig.cachedSourceId}")

        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }
}
