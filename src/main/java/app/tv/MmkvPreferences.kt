/*
 * Wraps one MMKV store per name behind a SharedPreferences-like API of typed getters, put, remove
 * and clear. The constructor opens the store in multi-process mode when BuildFlags.isModule is
 * true, and otherwise in single-process mode. If a legacy SharedPreferences XML file with the same
 * name exists, its data is imported into MMKV, then cleared and the file deleted, so the import
 * happens only once. Each getter falls back to the given default when the store is null.
 */
package app.tv

import android.annotation.SuppressLint
import android.content.Context
import core.BuildFlags
import com.hx.tv.common.util.GLog
import com.tencent.mmkv.MMKV
import java.io.File

@SuppressLint("ApplySharedPref", "SdCardPath")
class MmkvPreferences(context: Context, name: String, mode: Int = 0) {
    private var store: MMKV?

    init {
        GLog.e("preferences create $name start.")
        val multiProcess: Boolean = BuildFlags.isModule
        val mmkvMode: Int = if (multiProcess) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE
        store = MMKV.mmkvWithID(name, mmkvMode)
        GLog.e("preferences create $name finish.")

        // Move data from a legacy SharedPreferences file into MMKV
        val oldPrefsXml = File("/data/data/" + context.packageName + "/shared_prefs/$name.xml")
        if (oldPrefsXml.exists()) {
            GLog.e("迁移旧数据:$name")

            val oldPrefs = context.getSharedPreferences(name, mode)
            store?.importFromSharedPreferences(oldPrefs)

            // commit() writes the cleared state synchronously before the file itself is deleted.
            oldPrefs.edit().clear().commit()
            oldPrefsXml.delete()
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return store?.decodeBool(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return store?.decodeInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return store?.decodeLong(key, defaultValue) ?: defaultValue
    }

    fun getStore(): MMKV? {
        return store
    }

    fun getString(key: String, defaultValue: String?): String? {
        return store?.decodeString(key, defaultValue) ?: defaultValue
    }

    /**
     * Only String, Int, Long, Boolean, Float and Double values are stored; a value of any other
     * type is ignored without error. Only Boolean writes are logged.
     */
    fun put(key: String, value: Any) {
        when (value) {
            is String -> {
                store?.encode(key, value)
            }

            is Int -> {
                store?.encode(key, value)
            }

            is Long -> {
                store?.encode(key, value)
            }

            is Boolean -> {
                GLog.h("set key:$key set value:$value")
                store?.encode(key, value)
            }

            is Float -> {
                store?.encode(key, value)
            }

            is Double -> {
                store?.encode(key, value)
            }
        }
    }

    /**
     * Left empty, because put already writes each value straight to the store.
     */
    fun flush() {
    }

    fun remove(key: String) {
        store?.removeValueForKey(key)
    }

    fun clear() {
        store?.clearAll()
    }

    fun removeAll(keys: Array<String>) {
        store?.removeValuesForKeys(keys)
    }
}
