/*
 * Base Application that stores itself as a static context, applies a favourite mapping at
 * creation, and counts started activities. doOnStart and doOnStop must be called in pairs to keep
 * the count right. When the count falls to zero, redundant activities are disabled, and for source
 * group B the process exits. Subclasses supply host and source strings through the abstract
 * getters, and may return startup Runnables from someInitTask.
 */
package com.hx.tv.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.tv.AppConfig
import app.tv.ComponentState
import app.tv.FavouriteMapping
import com.hx.tv.common.util.GLog
import provider.SourceIdProvider
import kotlin.system.exitProcess

abstract class BaseApplication : Application() {

    companion object {
        /**
         * This is set first thing in onCreate. getAppContext returns null only before that runs or
         * after setAppContext(null).
         */
        private var appContext: Context? = null

        fun getAppContext(): Context? {
            return appContext
        }

        fun setAppContext(context: Context?) {
            appContext = context
        }
    }

    var mainActivity: Activity? = null

    /**
     * 当前启动的Activity的数量
     */
    @Volatile
    var activityCount = 0

    fun doOnStart() {
        this.activityCount++
    }

    fun doOnStop() {
        this.activityCount--
        GLog.infoDetail("BaseApplication activityCount:" + this.activityCount)
        // Zero means no started activity is left, for example after three starts and three stops.
        // An extra unmatched stop drives the count below zero, and then this branch is skipped.
        if (this.activityCount == 0) {
            ComponentState.disableRedundantActivity(this)
            if (AppConfig.isSourceGroupB()) {
                GLog.error("needPauseExit exit..")
                exitProcess(0)
            }
        }
    }

    /**
     * 是否在前台
     */
    val isOnTop: Boolean
        get() = this.activityCount > 0


    override fun onCreate() {
        super.onCreate()
        setAppContext(this)

        val appInfo: ApplicationInfo
        var version: String? = null
        try {

            GLog.infoDetail("packageName:$packageName")

            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

            try {
                // metaData is null when the manifest declares no meta-data, so getString can throw
                // here. The inner catch leaves version null, which sends control to the provider
                // lookup below.
                version = appInfo.metaData.getString("HX_FAVOURITE")
            } catch (e: Exception) {
                e.printStackTrace()
            }


        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Returning here skips both the favourite mapping and the cachedSourceId update.
            return
        }
        try {
            // The fallback runs for both a null and an empty metadata value.
            if (version == null || version.isEmpty()) {
                // 元数据中没有时从其他来源获取
                version = SourceIdProvider.getSourceId(applicationContext)
            }
            if (version != null) {
                GLog.error("favourite:" + version)
                FavouriteMapping.applyFavourite(version)
            }
            // AppConfig.sourceId is read only after applyFavourite has run. The cached copy is
            // taken even when no favourite value was found.
            AppConfig.cachedSourceId = AppConfig.sourceId
            GLog.error("HXConstants.SourceId:" + AppConfig.sourceId)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }


    /**
     * 需要做的初始化任务
     */
    open fun someInitTask(): Array<Runnable>? {
        // The default supplies no extra initialization tasks.
        return null
    }

    abstract fun getSourceId(): String

    abstract fun getPListHost(): String

    abstract fun getBesTVHost(): String

    abstract fun getBesTVPlayerHost(): String

    abstract fun getCIBNHost(): String

    abstract fun getCIBNPlayerHost(): String

    abstract fun getFlavourServer(): String

    abstract fun getFlavourPay(): String

}
