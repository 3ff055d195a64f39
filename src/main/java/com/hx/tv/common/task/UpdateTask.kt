/*
 * UpdateTask picks one of three update paths from the build's sourceId and starts it, announcing a
 * prompt by posting an UpdateState on the EventBus. update() tries them in a fixed order: the
 * router's update provider, then a server update-info request whose result goes to
 * checkUpdateDialog, then a market check that compares a remote version code with the installed
 * one. The hasDoUpdated flag is shared by all paths and blocks repeat prompts unless force is
 * true. checkUpdateDialog limits prompts using the time, MD5 and count stored in AppSettings.
 */
package com.hx.tv.common.task

import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import com.github.norderel.android.aimee.util.AppInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.HostConfig
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.api.AppApiClient
import com.hx.tv.common.bean.UpdateInfoBean
import com.hx.tv.common.business.AimeeBusinessFlow
import com.hx.tv.common.model.UpgradeMarket
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.update.UpdateProvider
import com.hx.tv.common.util.GLog
import app.tv.AppConfig
import update.info.UpdateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import response.ApiResponse

class UpdateTask {

    var upgradeInfo: UpdateInfoBean? = null
    private var marketString: String? = null
    /**
     * Set once a path fires. Each can* check passes only when force is true or this is false, so a
     * second unforced update() on the same instance does nothing.
     */
    private var hasDoUpdated = false

    var progress = -1
    /**
     * Fetches the market config and, as a side effect, stores this sourceId's message in
     * marketString. Returns true only for listed sourceIds that pass the repeat guard and whose
     * remote version code is above the installed one. A missing remote code counts as 0, so with
     * installed 5 the result is false.
     */
    private suspend fun canUseMarket(force: Boolean): Boolean {
        val apiDataSource = AimeeApiDataSourceByRetrofit(
            AppApiClient.appApi.getUpgradeMarketRequest(),
            clazz = UpgradeMarket::class.java
        )
        val dataFlow = AimeeBusinessFlow(apiDataSource)
        val response = dataFlow.getData()
        // If the response has no data, market is null and marketString is reset to null.
        val market = response.data as UpgradeMarket?
        marketString = market?.upgradeMap?.get(AppConfig.sourceId)?.upgradeMessage
        val upgradeVersionCode = market?.upgradeMap?.get(AppConfig.sourceId)?.upgradeVersionCode

        GLog.e("canUpdate:$force hasDoUpdate:$hasDoUpdated upgradeVersionCode:$upgradeVersionCode getVersionCode(BaseApplication.context!!):${
            getVersionCode(
                BaseApplication.getAppContext()!!
            )
        }")
        return listOf(
            "89",
            "42",
            "34",
            "92",
            "22",
            "64"
        ).contains(AppConfig.sourceId) && (force || !hasDoUpdated) && (upgradeVersionCode
            ?: 0) > getVersionCode(BaseApplication.getAppContext()!!)
    }

    fun canUseBugly(force: Boolean): Boolean{
        return listOf(
            "35",
            "45",
            "38",
            "39",
            "78",
            "123",
            "125",
            "142"
        ).contains(AppConfig.sourceId) && (force || !hasDoUpdated)
    }

    private fun canUseUpdateProvider(force: Boolean): Boolean {
        return AppConfig.sourceId == "21" && AppConfig.payDbName == "DB_znds_pay" && (force || !hasDoUpdated)
    }

    /**
     * Any failure yields 0, which makes every positive remote version code count as newer.
     */
    private fun getVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (ex: Exception) {
        0
    }

    /**
     * Posts a forced UpdateState whose downloadUrl is the market message. hasDoUpdated is set only
     * when a message exists, so a null message leaves later calls free to retry.
     */
    private fun showMarketDialog() {
        // show market application
        GLog.e("marketString:$marketString")
        if (marketString != null) {
            EventBus.getDefault()
                .post(
                    UpdateState(
                        forced = true,
                        downloadUrl = marketString
                    )
                )
            hasDoUpdated = true
        }
    }


    fun update(activity: Activity, force: Boolean = false) {
        // This path returns even when the provider lookup fails or gives null, so the other two
        // paths are never tried for this configuration.
        val realCall = canUseUpdateProvider(force)
        if (realCall) {
            var updateProvider: UpdateProvider? = null
            try {
                updateProvider = LaunchRouter.getUpdateProvider()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (updateProvider != null) {
                updateProvider.showUpdateDialog(activity)
                hasDoUpdated = true
            }
            return
        }
        if (canUseBugly(force)) {
            // The request runs on IO and is not awaited. hasDoUpdated is set below right away,
            // before any result arrives, so a failed request still blocks unforced retries.
            CoroutineScope(Dispatchers.IO).launch {
                val result = AimeeBusinessFlow(AppApiClient.doGetUpdateInfo("${AppInfo.getVersionCode(activity)}"))
                result.startBusinessToFlow()
                    .collect {
                        it as ApiResponse
                        try {
                            if (it.error != null) {
                                GLog.e("no update result:" + it.error!!.errorCode + " " + it.error!!.message)
                            }
                            val mUpdateInfo = it.data as UpdateInfoBean?
                            if (mUpdateInfo != null) {
                                checkUpdateDialog(mUpdateInfo)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
            }
            hasDoUpdated = true
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            if (!canUseMarket(force)) {
                return@launch
            }
            // For sourceIds other than "22" and "64" the market dialog is shown directly. For
            // those two, the provider's checkUpdate() must return true first.
            if (AppConfig.sourceId != "22" && AppConfig.sourceId != "64") {
                showMarketDialog()
                return@launch
            }
            try {
                val updateProvider = LaunchRouter.getUpdateProvider()
                if (updateProvider.checkUpdate()) {
                    GLog.e("show market dialog.")
                    showMarketDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    //处理更新的情况
    fun checkUpdateDialog(upgradeInfo: UpdateInfoBean) {
        // Only upFlag 1 leads to any action.
        if (upgradeInfo.upFlag == 1) {
            // The same APK MD5 seen inside the time window takes the count-limited branch. A
            // negative upTipDaily means no limit; otherwise it prompts while upTipDaily exceeds
            // the stored count, or when upForce is 1. For example, with upTipDaily 3, a count of 2
            // prompts and becomes 3, and a count of 3 stays silent.
            if (doTimeLimit() && upgradeInfo.apkMd5 == AppSettings.getInstance().upgradeAPKMD5) {
                AppConfig.getInstance().updateTask.upgradeInfo = upgradeInfo
                if (upgradeInfo.upTipDaily < 0 || upgradeInfo.upTipDaily > AppSettings.getInstance()
                        .upgradeAPKCount || upgradeInfo.upForce == 1
                ) {
                    EventBus.getDefault()
                        .post(UpdateState(upgradeInfo, false, null))
                    AppSettings.getInstance()
                        .setUpgradeAPKCount(AppSettings.getInstance().upgradeAPKCount + 1)
                }
            } else {
                // A new MD5 or an expired window restarts tracking. It prompts unless upTipDaily
                // is 0 (upForce 1 still prompts) and resets the count to 1.
                AppSettings.getInstance().upgradeAPKTime = System.currentTimeMillis()
                AppSettings.getInstance().setUpgradeAPKMD5(upgradeInfo.apkMd5)
                AppConfig.getInstance().updateTask.upgradeInfo = upgradeInfo
                if (upgradeInfo.upTipDaily != 0 || upgradeInfo.upForce == 1) {
                    EventBus.getDefault()
                        .post(UpdateState(upgradeInfo))
                    AppSettings.getInstance().upgradeAPKCount = 1
                }
            }
        }
    }

    /**
     * Returns true while still inside the window: within 10 minutes of the stored time on the QA
     * server, otherwise the same calendar day.
     */
    private fun doTimeLimit(): Boolean {
        val todayTimeMill: Long
        if (HostConfig.isQaServer()) {
            todayTimeMill = System.currentTimeMillis() - AppSettings.getInstance().upgradeAPKTime

            //未超过10分钟不再提示
            val upgradeIntervalMills = (10 * 60 * 1000).toLong()
            if (todayTimeMill > upgradeIntervalMills) {
                return false
            }
        } else {
            if (!DateUtils.isToday(AppSettings.getInstance().upgradeAPKTime)) {
                return false
            }
        }
        return true
    }

    /**
     * Same sourceId list as canUseBugly, but without the repeat guard.
     */
    val isBugly: Boolean
        get() = listOf(
            "35",
            "45",
            "38",
            "39",
            "78",
            "123",
            "125",
            "142"
        ).contains(AppConfig.sourceId)
}
