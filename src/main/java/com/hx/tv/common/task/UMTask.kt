/*
 * A Runnable that sets up Umeng analytics for a TV box device, with AppConfig.sourceId passed as
 * the channel.
 */
package com.hx.tv.common.task

import android.app.Application
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.tv.AppConfig

class UMTask(val context: Application) : Runnable {
    private val appKey = "YOUR_UMENG_APP_KEY"

    override fun run() {
        // preInit runs before init, and both get the same key and channel; init is given an empty
        // push secret.
        UMConfigure.preInit(context, appKey, AppConfig.sourceId)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.init(context, appKey, AppConfig.sourceId, UMConfigure.DEVICE_TYPE_BOX, "")
    }
}
