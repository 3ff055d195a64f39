/*
 * Records the default display's pixel size and density in companion fields, then initialises the
 * Aimee SDK. dependsOn lists MMKVTask, so that task runs before this one, and needWait returns
 * true so startup waits for this task to finish.
 */
package com.hx.tv.common.task

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import aimee.AimeeConfig
import aimee.AimeeSdk
import com.github.norderel.android.aimee.util.AppInfo
import startup.LaunchTask

class AimeeTask(val context: Application) : LaunchTask() {
    companion object {
        /**
         * Shared static copies of the display metrics; they stay zero until run has executed.
         */
        var width = 0
        var height = 0
        var density = 0f
        var densityDpi = 0
    }

    override fun dependsOn(): MutableList<Class<out LaunchTask>> {
        val list = mutableListOf<Class<out LaunchTask>>()
        list.add(MMKVTask::class.java)
        return list
    }

    override fun run() {

        val dm = DisplayMetrics()
        val windows = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windows.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        height = dm.heightPixels
        density = dm.density
        densityDpi = dm.densityDpi

        // The value from AppInfo.getCrashDir is passed as the SDK secret.
        val fileCrash = AppInfo.getCrashDir(context)
        AimeeSdk.initialize(
            context, AimeeConfig.Builder()
                .setDebug(false)
                .setAppName("DemoTv")
                .setAppKey("YOUR_AIMEE_APP_KEY")
                .setSecret(fileCrash).build()
        )
    }

    override fun needWait(): Boolean {
        return true
    }
}
