/*
 * A startup task that tags crash reports with the logged-in user's id, and does nothing when no
 * user is logged in. It runs off the main thread after ARouterTask and AimeeTask. When the app's
 * pay flavour is listed in AppConfig.payPlugins, the id is set only after the third-party login
 * provider's isLogin emits a true result, or at once if building that chain throws. Any other
 * flavour sets the id directly.
 */
package com.hx.tv.common.task

import android.annotation.SuppressLint
import android.app.Application
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.tencent.bugly.crashreport.CrashReport
import app.tv.AppConfig
import startup.LaunchTask

class ThirdLoginTask(val context: Application) : LaunchTask() {

    override fun runOnMainThread(): Boolean {
        return false
    }

    @SuppressLint("CheckResult")
    override fun run() {
        GLog.infoDetail("start ThirdLoginTask:${UserAccountManager.getInstance().isLoggedIn()}")
        if (UserAccountManager.getInstance().isLoggedIn()) {
            // The as? cast and safe calls send a non-BaseApplication context or a null flavour to
            // the else branch.
            if ((BaseApplication.getAppContext() as? BaseApplication)?.getFlavourPay()?.let { AppConfig.payPlugins.contains(it) } == true) {
                try {
                    GLog.infoDetail("Nav ThirdLoginTask.")
                    // Results whose result is false are filtered out, so no id is set for them;
                    // stream errors are only printed.
                    LaunchRouter.getThirdLoginProvider().isLogin().filter { it.result }
                        .onTerminateDetach()
                        .subscribe({
                            CrashReport.setUserId("${UserAccountManager.getInstance().userId2}")
                        }, { e -> e.printStackTrace() })
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReport.setUserId("${UserAccountManager.getInstance().userId2}")
                }
            } else {
                CrashReport.setUserId("${UserAccountManager.getInstance().userId2}")
            }
        }
    }

    /**
     * A new list is built on each call, naming the tasks the launcher must finish before run.
     */
    override fun dependsOn(): MutableList<Class<out LaunchTask>>? {
        val result = mutableListOf<Class<out LaunchTask>>()
        result.add(ARouterTask::class.java)
        result.add(AimeeTask::class.java)
        return result
    }
}
