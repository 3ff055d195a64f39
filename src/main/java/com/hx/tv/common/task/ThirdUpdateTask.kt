/*
 * A startup task that, after ARouterTask, looks up the update provider through LaunchRouter on a
 * BackgroundRunner thread. It is flagged to run on the main thread, but that thread only queues
 * the work and returns.
 */
package com.hx.tv.common.task

import android.app.Application
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.hx.tv.common.LaunchRouter
import startup.LaunchTask

class ThirdUpdateTask(val context: Application) : LaunchTask() {

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        BackgroundRunner.execute {
            try {
                // The returned provider is discarded; only what the lookup itself does has any
                // effect.
                LaunchRouter.getUpdateProvider()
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
