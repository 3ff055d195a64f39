/*
 * Sets up MMKV on the main thread, and startup waits for it; AimeeTask depends on it. Afterwards
 * it remaps the source id when the server brand is CIBN. On Android O+ the storage context is
 * device-protected. When built as a module it is the login package's context, and MMKV's root
 * directory follows this choice.
 */
package com.hx.tv.common.task

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.hx.tv.common.AppSettings
import com.hx.tv.common.util.GLog
import com.tencent.mmkv.MMKV
import app.tv.AppConfig
import core.BuildFlags
import startup.LaunchTask

class MMKVTask(val application: Application) : LaunchTask() {

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        var mmkvContext: Context = application.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Device-protected storage can be read before the user unlocks the device.
            mmkvContext = mmkvContext.createDeviceProtectedStorageContext()
        }
        //判断当前是作为独立应用运行还是作为插件运行
        val isModule = BuildFlags.isModule
        if (isModule) {
            // If the login package is not installed, the stack trace is printed and the previous
            // context is kept.
            try {
                mmkvContext =
                    mmkvContext.createPackageContext("com.hx.tv.login", Context.CONTEXT_IGNORE_SECURITY)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Returns the MMKV root directory, which is logged below.
        val s1 = MMKV.initialize(mmkvContext)
        Log.i("HxMMKV", "MMKVRootPath:$s1")
        GLog.error("GarlatiaSettings.getInstance().serverString:${AppSettings.getInstance().serverBrand}")
        //CIBN服务下转换sourceId
        if ("CIBN" == AppSettings.getInstance().serverBrand) {
            // Maps eleven known source ids to their CIBN ids, e.g. "33" becomes "104"; any other
            // id is kept. Under other brands cachedSourceId is not written here.
            val netSourceId = when (AppConfig.sourceId) {
                "19" -> {
                    "111"
                }

                "33" -> {
                    "104"
                }

                "38" -> {
                    "106"
                }

                "39" -> {
                    "107"
                }

                "78" -> {
                    "108"
                }

                "89" -> {
                    "109"
                }

                "92" -> {
                    "110"
                }

                "116" -> {
                    "117"
                }

                "126" -> {
                    "127"
                }

                "137" -> {
                    "151"
                }

                "35" -> {
                    "105"
                }

                else -> {
                    AppConfig.sourceId
                }
            }
            AppConfig.cachedSourceId = netSourceId
        }
        GLog.error("HXConstants.NetWorkSourceId:${AppConfig.cachedSourceId}")
    }
}
