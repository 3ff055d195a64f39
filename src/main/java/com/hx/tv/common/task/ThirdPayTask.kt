/*
 * A startup task that, once ARouterTask has run, initialises the pay SDK from LaunchRouter with
 * init(false). run returns at once because the work goes to BackgroundRunner, so dependent tasks
 * do not wait for the SDK, and any exception is printed and dropped.
 */
package com.hx.tv.common.task

import android.app.Application
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.hx.tv.common.LaunchRouter
import startup.LaunchTask

class ThirdPayTask(val context: Application) : LaunchTask() {
    override fun runOnMainThread(): Boolean {
        return false
    }

    override fun run() {
        BackgroundRunner.execute {
            try {
                LaunchRouter.getPaySdk().init(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun dependsOn(): List<Class<out LaunchTask>>? {
        val result = mutableListOf<Class<out LaunchTask>>()
        result.add(ARouterTask::class.java)
        return result
    }

}
