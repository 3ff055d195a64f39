/*
 * Loads fonts through FontManager without holding up startup, since needWait is false. On failure
 * it logs the error, sets a Bugly scene tag and reports the exception as caught rather than
 * crashing.
 */
package com.hx.tv.common.task

import android.app.Application
import com.hx.tv.common.model.FontManager
import com.hx.tv.common.util.GLog
import com.tencent.bugly.crashreport.CrashReport
import startup.LaunchTask

/**
 * 初始化字体
 */
class FrontTask(val context: Application) : LaunchTask() {
    override fun run() {
        try {
            FontManager.build(context)
            GLog.infoDetail("字体初始化完成。")
        } catch (e: Exception) {
            GLog.errorWithThrowable("初始化字体库失败", e)
            CrashReport.setUserSceneTag(context, 140557)
            CrashReport.postCatchedException(e)
        }
    }

    override fun needWait(): Boolean {
        return false
    }
}
