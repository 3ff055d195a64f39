/*
 * Works out per-device settings from a list of rule beans: each bean names device properties in
 * defaultType and stores values in defaultMaps under the key those properties form. Each public
 * getter in the companion walks the list in order, builds that bean's key with getType, and stops
 * at the first bean whose map holds the key. The string found there becomes the getter's result;
 * values a getter does not recognise still end the search with a fixed answer. A null or empty
 * list, or no match at all, gives the getter's default.
 */
package com.hx.tv.common.bean

import android.os.Build
import app.tv.AppConfig
import com.hx.tv.common.media.DefiniteType
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.util.DeviceInfo2
import com.hx.tv.common.util.GLog

/**
 * One rule: defaultType chooses which device properties make up the key, and defaultMaps holds
 * setting values under such keys.
 */
class DefaultBean {
    /**
     * Neither underscore-separated token here is one of the companion's token names, so getType
     * turns this value into "_".
     */
    var defaultType = "ro.product.model_ro.product.name"

    /**
     * Keys must equal the exact strings getType builds, for example "X Y_30" for defaultType
     * "brand_sdk".
     */
    var defaultMaps = HashMap<String, String>()

    companion object{

        private const val device = "device"

        private const val model = "model"

        private const val product = "product"

        private const val sdk = "sdk"

        private const val brand = "brand"

        private const val sourceId = "source"

        // Turns one token into a live device value; brand gives DeviceInfo2 brand and model joined
        // by a space, sdk gives the API level as decimal text, and an unknown token reaches the
        // final return and gives the empty string.
        private fun getName(name: String): String {
            when (name) {
                device -> {//设备名称
                    return Build.DEVICE
                }
                model -> {//设备型号
                    return DeviceInfo2.getModel()
                }
                product -> {//型号编码
                    return Build.PRODUCT
                }
                sdk -> {//系统版本
                    return Build.VERSION.SDK_INT.toString()
                }
                brand -> {//品牌+型号
                    return DeviceInfo2.getBrand() + " " + DeviceInfo2.getModel()
                }
                sourceId -> {
                    return AppConfig.sourceId
                }
            }
            return ""

        }

        // Builds the lookup key by replacing each underscore-separated token with getName's value
        // and joining them again with underscores. Example: "brand_sdk" when DeviceInfo2 reports
        // brand X and model Y and the API level is 30 gives "X Y_30"; "device_foo" gives the
        // DEVICE value followed by "_".
        private fun getType(bean: DefaultBean): String {
            val types = bean.defaultType.split("_")
            val resultName = if (types.isNullOrEmpty()) {
                getName(bean.defaultType)
            } else {
                // Each piece is appended with a trailing underscore and the substring then drops
                // the last one; split yields at least one piece, so name is never empty at the
                // substring.
                var name = ""
                types.forEach {
                    name += getName(it) + "_"
                }
                name.substring(0, name.length - 1)
            }
            return resultName
        }

        // Returns the first matching bean's value unparsed; with no match the channel is "2".
        fun getAudioChannel(beans: List<DefaultBean>?): String {
            beans?.forEach {
                val resultName = getType(it)

                // A bean whose map lacks its key is skipped and the loop goes on to the next bean.
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    return it1
                }
            }
            return "2"
        }

        // Recognises "4k", "1080", "720" and "480"; a matching bean with any other value stops the
        // search with DEFINITE_NULL.
        fun getDefiniteType(beans: List<DefaultBean>?): DefiniteType {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getDefiniteType resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getDefiniteType it:$it1")
                    when (it1) {
                        "4k" -> return DefiniteType.DEFINITE_4K
                        "1080" -> return DefiniteType.DEFINITE_1080P
                        "720" -> return DefiniteType.DEFINITE_720P
                        "480" -> return DefiniteType.DEFINITE_480P
                    }
                    return DefiniteType.DEFINITE_NULL
                }
            }
            return DefiniteType.DEFINITE_NULL
        }

        // True only when the first matching bean's value is exactly "true"; any other value gives
        // false.
        fun getDomNotFull(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getDomNotFull resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getDomNotFull it:$it1")
                    when (it1) {
                        "true" -> return true
                    }
                    return false
                }
            }
            return false
        }

        // Only an exact "false" from the first matching bean gives false, so a missing list, key
        // or other value keeps true.
        fun getHasEnoughMem(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getHasEnoughMem resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getHasEnoughMem it:$it1")
                    when (it1) {
                        "false" -> return false
                    }
                    return true
                }
            }
            return true
        }

        // A match decides by itself, true only for "true", even when the check after the loop
        // would give true.
        fun getHideMediaType(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getHideMediaType resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getHideMediaType it:$it1")
                    // Without a matching bean the result depends only on AppConfig.sourceId.
                    return it1 == "true"
                }
            }
            return AppConfig.sourceId == "79"
        }

        // Same rule as getDomNotFull: only an exact "true" from the first match gives true.
        fun getHideSpeed(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getHideSpeed resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getHideSpeed it:$it1")
                    when (it1) {
                        "true" -> return true
                    }
                    return false
                }
            }
            return false
        }

        // Same rule as getHasEnoughMem: only an exact "false" from the first match gives false.
        fun getHomePlayVideo(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getHomePlayVideo resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getHomePlayVideo it:$it1")
                    when (it1) {
                        "false" -> return false
                    }
                    return true
                }
            }
            return true
        }

        // The first matching bean ends the search, so a later bean cannot replace an unrecognised
        // value; that case gives MEDIA_NULL.
        fun getMediaType(beans: List<DefaultBean>?): MediaType {
            beans?.forEach {
                val resultName = getType(it)
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    when (it1) {
                        "system" -> return MediaType.MEDIA_SYSTEM
                        "exo" -> return MediaType.MEDIA_EXO
                        "ijk_soft" -> return MediaType.MEDIA_EXO
                        "ijk_hard" -> return MediaType.MEDIA_EXO
                    }
                    return MediaType.MEDIA_NULL
                }
            }
            return MediaType.MEDIA_NULL
        }

        // Only an exact "false" from the first match turns this off.
        fun getPlayPaster(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getPlayPaster resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getPlayPaster it:$it1")
                    when (it1) {
                        "false" -> return false
                    }
                    return true
                }
            }
            return true
        }

        // Only an exact "true" from the first match gives true.
        fun getScreenProjectNotAlive(beans: List<DefaultBean>?): Boolean {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getScreenProjectNotAlive resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getScreenProjectNotAlive it:$it1")
                    when (it1) {
                        "true" -> return true
                    }
                    return false
                }
            }
            return false
        }

        // A found but unknown value gives MEDIA_NULL. AppConfig.isSupportHdr applies only when no
        // bean matches.
        fun getSupportHDR(beans: List<DefaultBean>?): MediaType {
            beans?.forEach {
                val resultName = getType(it)
                GLog.infoDetail("getSupportHDR resultName:$resultName")
                val it1 = it.defaultMaps[resultName]
                if (it1 != null) {
                    GLog.infoDetail("getSupportHDR it:$it1")
                    when (it1) {
                        "system" -> return MediaType.MEDIA_SYSTEM
                        "exo" -> return MediaType.MEDIA_EXO
                    }
                    return MediaType.MEDIA_NULL
                }
            }
            return if(AppConfig.isSupportHdr){
                MediaType.MEDIA_EXO
            }else{
                MediaType.MEDIA_NULL
            }
        }
    }
}
