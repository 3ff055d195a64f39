/*
 * Restarts ProjectionService by stopping it, blocking for 15 seconds, and then starting it again.
 * Source ids "42", "35", "124", "38" and "106" skip both steps. The sleep blocks whatever thread
 * calls run(), so that thread should not be the main thread.
 */
package com.hx.tv.common.task

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.tv.AppConfig
import com.hx.tv.common.service.ProjectionService
import com.hx.tv.common.util.GLog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ProjectionTask(val context: Context) : Runnable {
    /**
     * Used only for stopping the service, with the package set as API 21+ requires; the restart
     * below uses an explicit intent.
     */
    val action = "com.garlatia.tv.service.project"
    override fun run() {
        // These sources do not restart the projection service
        val needStop =
            (AppConfig.sourceId == "42") || (AppConfig.sourceId == "35") || (AppConfig.sourceId == "124")

        val needStop2 = (AppConfig.sourceId == "38")
        val needStop3 = (AppConfig.sourceId == "106")
        // All three flags are combined, so any one of the five listed source ids skips both
        // stopping and starting.
        if (!needStop && !needStop2 && !needStop3) {
            try {
                val intent = Intent(action).setPackage(context.packageName)
                context.stopService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                GLog.e("service stop error:" + e.message)
            }
            // Blocks this thread for 15 * 1000 = 15000 ms between the stop and the start.
            SystemClock.sleep(15 * 1000)
            // Has its own try block, so the start is still attempted when stopping threw.
            try {
                val intent = Intent(context, ProjectionService::class.java)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                GLog.e("service bind error:" + e.message)
            }
        }
    }

}
