/*
 * run reports startup, and login state if a user is logged in. It then starts a one-minute ticker
 * that stores the latest UV value and the running time in UserAccountManager.
 */
package com.hx.tv.common.task

import android.app.Application
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.util.GLog
import analytics.Analytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class GarlatiaReportTask(val context: Application) : Runnable {
    /**
     * Taken when the task is constructed, not when run starts, so lastRun counts from
     * construction.
     */
    private var startTime = System.currentTimeMillis()

    private var disposable: Disposable? = null

    override fun run() {
        Analytics.getInstance().reportStartup()
        if (UserAccountManager.getInstance().isLoggedIn) {
            Analytics.getInstance().reportLoginState()
        }
        //每分钟记录一次UV和运行时长
        disposable = Observable.interval(0, 1, TimeUnit.MINUTES)
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe({
                // Writes only when the value has changed, so an unchanged UV is not stored again
                // every minute.
                if (CommonApiClient.REPORT_UV != UserAccountManager.getInstance().lastUv) {
                    GLog.infoDetail("write uv:${CommonApiClient.REPORT_UV}")
                    UserAccountManager.getInstance().lastUv = CommonApiClient.REPORT_UV
                }
                // Whole seconds since startTime: the ticker fires at once, so the third tick comes
                // about two minutes in and stores roughly 120.
                UserAccountManager.getInstance().lastRun = (System.currentTimeMillis() - startTime) / 1000
            }, { error -> error.printStackTrace() })
    }
}
