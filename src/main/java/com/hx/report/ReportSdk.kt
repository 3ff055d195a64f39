package com.hx.report

import android.content.Context
import app.report.ReportInfo
import app.report.ReportSwitches
import app.report.ReportUrls
import callback.ReportCallback
import com.alibaba.fastjson.JSON
import com.hx.report.bean.ClientInfo
import com.hx.report.bean.UserInfo
import com.hx.report.http.ReportHttpClient
import com.hx.report.manager.ReportDbManager
import com.hx.report.mmkv.ReportStore
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 上报SDK入口. report sets it up once the app knows its client and user; errors kept in the
 * report database are then uploaded with that client and user info.
 */
class ReportSdk private constructor() {

    companion object {
        @JvmStatic
        val instance: ReportSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReportSdk() }
    }

    private var appContext: Context? = null
    private var clientInfo: ClientInfo? = null
    private var userInfo: UserInfo? = null
    private var switches = ReportSwitches()
    private var disposable: Disposable? = null

    /**
     * Null until report has run.
     */
    fun getContext(): Context? = appContext

    /**
     * Stored errors are uploaded at once and then every reportCorn minutes; a reportCorn of 0 or
     * less uploads them only this once. A second call replaces the earlier schedule.
     */
    fun report(
        context: Context, clientInfo: ClientInfo, userInfo: UserInfo, switches: ReportSwitches,
        isProduction: Boolean, env: String, reportCorn: Int
    ) {
        appContext = context.applicationContext
        clientInfo.env = env
        this.clientInfo = clientInfo
        this.userInfo = userInfo
        this.switches = switches
        ReportConfig.isProduction = isProduction
        ReportHttpClient.getInstance().initClient()
        ReportStore.getInstance().init(context)
        ReportDbManager.getInstance().init(context)

        disposable?.dispose()
        val ticks = if (reportCorn > 0) {
            Observable.interval(0, reportCorn.toLong(), TimeUnit.MINUTES)
        } else {
            Observable.just(0L)
        }
        disposable = ticks.subscribeOn(Schedulers.io())
            .subscribe({ uploadErrors() }, { error -> error.printStackTrace() })
    }

    /**
     * Later uploads carry this user.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
    }

    /**
     * The uploaded rows are deleted only after the server accepts them, so a failed upload is
     * retried with the next tick.
     */
    private fun uploadErrors() {
        if (!switches.errorEnabled) {
            return
        }
        val dao = ReportDbManager.getInstance().dao.errorInfoDao
        val errors = dao.loadAll()
        if (errors.isEmpty()) {
            return
        }
        val info = ReportInfo()
        info.timestamp = System.currentTimeMillis()
        info.clientInfo = clientInfo
        info.userInfo = userInfo
        info.errors = errors
        ReportHttpClient.getInstance().postJson(ReportUrls.errorUrl, JSON.toJSONString(info), object : ReportCallback {
            override fun onSuccess() {
                dao.deleteInTx(errors)
            }

            override fun onFailure() {
            }
        })
    }
}
