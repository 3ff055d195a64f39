/*
 * Supplies a device ID that stays the same across launches, plus the Application lookup and a
 * small number formatter. The ID is cached in memory, loaded from an MMKV store named "device"
 * when the companion first initializes, and written back whenever it is created. The Application
 * comes from updateApplication or else from ActivityThread through reflection. A shared DeviceInfo
 * is kept registered for activity lifecycle callbacks on whichever Application is current.
 */
package com.hx.tv.common.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.hx.tv.common.AppSettings
import com.tencent.mmkv.MMKV
import core.BuildFlags
import java.lang.reflect.InvocationTargetException
import java.util.UUID

class HXDeviceUtils {

    companion object {

        /**
         * Only this one instance exists; updateApplication moves its registration between
         * Applications.
         */
        private val deviceHelper = DeviceInfo()

        private const val udidKey = "KEY_UDID"

        /**
         * Null when MMKV cannot be opened; then every read and write below is skipped through ?.
         * and the ID lives only in memory. Multi-process mode is used when BuildFlags.isModule is
         * set.
         */
        private val preferences by lazy {
            try {
                MMKV.mmkvWithID(
                    "device",
                    if (BuildFlags.isModule) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE
                )

            } catch (e: Exception) {
                GLog.e("建立device MMKV失败:" + e.message)
                null
            }
        }

        private var udid: String? = null

        @SuppressLint("StaticFieldLeak")
        private var application: Application? = null

        private val mmkv
            get() = preferences

        init {
            // Runs once, on first companion access, so a stored ID is reused without being
            // recomputed.
            udid = mmkv?.getString(udidKey, null)
        }

        /**
         * Reads ActivityThread.currentActivityThread().getApplication(); a null result or any of
         * the caught reflection errors ends in NullPointerException.
         */
        private fun findApplication(): Application {
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val currentActivityThread =
                    activityThread.getMethod("currentActivityThread").invoke(null)
                val app = activityThread.getMethod("getApplication").invoke(currentActivityThread)
                if (app == null) {
                    throw NullPointerException("u should init first")
                }
                return app as Application
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            throw NullPointerException("u should init first")
        }

        /**
         * Either returns an Application or throws, despite the nullable return type.
         */
        fun currentApplication(): Application? {
            if (application != null) return application
            val foundApplication = findApplication()
            updateApplication(foundApplication)
            return foundApplication
        }

        fun formatFloat(value: Float): String {
            // E.g. 3.10 gives "3.1", 3.00 gives "3", and 3.14 stays "3.14".
            var valueTwo: String = String.format("%.2f", value)
            var valueOne: String = String.format("%.1f", value)
            return if (valueTwo.endsWith("0")) {
                if (valueOne.endsWith("0")) {
                    Math.round(value).toString()
                } else {
                    valueOne
                }
            } else {
                valueTwo
            }
        }

        fun updateApplication(application: Application?) {
            // The first call stores the given or found Application and registers the helper on it.
            if (this.application == null) {
                this.application = application ?: findApplication()
                this.application?.registerActivityLifecycleCallbacks(deviceHelper)
                return
            }
            if (application != null) {
                // A later Application of the same class, or null, is ignored; one of a different
                // class takes over the callbacks and the tracked activities are dropped.
                if (application.javaClass != this.application?.javaClass) {
                    this.application?.unregisterActivityLifecycleCallbacks(deviceHelper)
                    deviceHelper.activities.clear()
                    this.application = application
                    this.application?.registerActivityLifecycleCallbacks(deviceHelper)
                }
            }
        }

        /**
         * 获取设备唯一id
         * @return String
         */
        fun obtainUdid(): String {
            try {
                // Lookup order is the cached ID, then an ID in the "spUtils" SharedPreferences
                // copied into MMKV, then a newly computed one.
                if (udid.isNullOrEmpty()) {
                    // 迁移spUtils中已保存的udid
                    val oldUdid =
                        currentApplication()?.getSharedPreferences("spUtils", Context.MODE_PRIVATE)
                            ?.getString(udidKey, null)
                    if (oldUdid != null) {
                        mmkv?.putString(udidKey, oldUdid)
                        udid = oldUdid
                        return udid!!

                    }
                    // An empty result from getCalculatedUuid is stored too, and the empty check
                    // above recomputes it on the next call.
                    udid = getCalculatedUuid()
                    mmkv?.putString(udidKey, udid!!)
                    return udid!!
                } else {
                    return udid!!
                }
            } catch (e: Exception) {
                // Any failure yields a random ID with code "9", which is stored and reused
                // afterwards.
                udid = buildUdid("9", "")
                mmkv?.putString(udidKey, udid!!)
                return udid!!
            }
        }

        private fun getCalculatedUuid(): String {
            // Until the agreement flag is set, no hardware ID is read and "" is returned.
            if (!AppSettings.getInstance()
                    .isAgreementAbout()
            ) {
                return ""
            }
            val androiId = getAndroidId()
            val serialId = MacAddressHelper.DeviceSerial.getSerialNumber()
            // The Android ID is preferred over the serial; the codes "2", "1" and "9" record which
            // source was used.
            return if (androiId.isNotEmpty()) {
                buildUdid("2", androiId)
            } else if (serialId.isNotEmpty()) {
                buildUdid("1", serialId)
            } else {
                // 如果上面的数据为空
                buildUdid("9", "")
            }
        }

        @SuppressLint("HardwareIds")
        fun getAndroidId(): String {
            val androidId =
                Settings.Secure.getString(currentApplication()?.contentResolver, Settings.Secure.ANDROID_ID)
            // A null ID and one fixed value are both treated as absent.
            return if (("9774d56d682e549c" == androidId) or (null == androidId)) {
                ""
            } else {
                androidId
            }
        }


        private fun buildUdid(code: String, id: String): String {
            // The result is the code plus 32 hex digits: random for "", otherwise name-based from
            // the ID bytes, so the same ID always gives the same value.
            return when (id) {
                "" -> {
                    code + UUID.randomUUID().toString().replace("-", "")
                }
                else -> {
                    code + UUID.nameUUIDFromBytes(id.toByteArray()).toString().replace("-", "")
                }
            }
        }

        /**
         * 设备machine
         * @return String
         */
        fun getDeviceModel(): String {
            // Trims edge characters up to space and then removes all whitespace, e.g. " A B 1 "
            // becomes "AB1"; null gives "".
            return Build.MODEL?.trim { it <= ' ' }?.replace(Regex("\\s*"), "") ?: ""
        }
    }
}
