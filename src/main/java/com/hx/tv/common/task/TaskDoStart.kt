/*
 * Runs app startup work from an activity. startPList runs a PListTask right away on the caller's
 * thread and hands it the optional callback. startTask runs only once per process, guarded by a
 * volatile flag. For one build source it asks for external-storage write permission. It then
 * submits the application's extra init tasks and five fixed tasks to a shared thread pool. The
 * permission request does not block, so the tasks are submitted without waiting for the user's
 * answer.
 */
package com.hx.tv.common.task

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bj.performance.launchstarter.utils.Executor
import com.hx.tv.common.BaseApplication
import app.tv.AppConfig

class TaskDoStart {
    companion object {
        /**
         * Becomes true once startTask gets past its first check, so every later call returns at
         * the top.
         */
        @Volatile
        private var hasStart = false

        fun startPList(context: Activity,method:(()->Unit)?) {
            val plistTask = PListTask(context)
            plistTask.updateMethod = method
            plistTask.run()
        }

        fun startTask(activity: Activity) {
            if (hasStart) {
                return
            }
            // Only builds whose sourceId equals payDbName ask for the permission; 10001 is the
            // request code the activity's permission result will carry.
            if (AppConfig.sourceId == AppConfig.payDbName) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        10001
                    )
                }
            }
            hasStart = true

            (activity.application as BaseApplication).someInitTask()?.forEach {
                Executor.getThreadPool().submit(
                    it
                )
            }

            Executor.getThreadPool().submit(BuglyTask(activity.application))
            Executor.getThreadPool().submit(GarlatiaReportTask(activity.application))
            Executor.getThreadPool().submit(UMTask(activity.application))
            Executor.getThreadPool().submit(ReportTask(activity.application))
            Executor.getThreadPool().submit(ProjectionTask(activity.application))
        }
    }
}
