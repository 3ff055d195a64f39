/*
 * Keeps the app's typefaces in a companion object. The medium and normal typefaces are each worked
 * out once, lazily, from a weak reference chosen by app source and device, and every branch here
 * yields null. The number typeface stays null until build loads it from the app's assets.
 */
package com.hx.tv.common.model

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import app.tv.AppConfig
import java.lang.ref.WeakReference

class FontManager {

    companion object {
        private val mediumType: WeakReference<Typeface>? by lazy {
            // The key joins the device name and SDK level with an underscore, as in "mt5880_15".
            if (!AppConfig.isSourceHaixin()) {
                null
            } else when (Build.DEVICE + "_" + Build.VERSION.SDK_INT) {
                "mt5880_15" -> null
                "mt5399_17" -> null
                else -> null
            }
        }

        private val normalType: WeakReference<Typeface>? by lazy {
            if (!AppConfig.isSourceHaixin()) {
                null
            } else when (Build.DEVICE + "_" + Build.VERSION.SDK_INT) {
                "mt5880_15" -> null
                "mt5399_17" -> null
                else -> null
            }
        }

        /**
         * 中粗字体
         */
        val mediumTypeface by lazy {
            // Lazy keeps its first result, so if the weak referent is collected before the first
            // read, this stays null for the life of the process.
            val type = mediumType
            type?.get()
        }

        //常规字体
        val normalTypeface by lazy {
            val type = normalType
            type?.get()
        }
        var numberTypeface: Typeface? = null

        /**
         * Call this before reading numberTypeface, which is null until then.
         */
        fun build(context: Context) {
            numberTypeface = Typeface.createFromAsset(context.assets, "fonts/number.otf")
        }
    }
}
