/*
 * At startup, checks HDR support, stops the platform's hidden-API warning dialog and subscribes
 * LaunchRouter to pay requests.
 */
package com.hx.tv.common.task

import android.app.Application
import com.hx.tv.common.LaunchRouter
import app.tv.AppConfig
import startup.LaunchTask

class OtherTask(val context: Application) : LaunchTask() {

    private fun closeAndroidPDialog() {
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each reflection block catches its own exceptions, so a failure only prints a stack trace
        // and the later steps still run.
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Marking the warning as already shown on the current ActivityThread keeps the
            // platform from showing it.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun run() {
        AppConfig.checkHdrSupport(context)

        //关闭SDK版本警告对话框
        closeAndroidPDialog()

        LaunchRouter.subscribePayRequests()
    }
}
