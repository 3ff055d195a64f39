/*
 * Keeps today's paster list in memory, backed by a JSON string in AppSettings, together with the
 * index of the current paster. loadCachedPasters parses the stored JSON on first use and drops the
 * cache when its date is not today. decrementFrequency lowers the current item's frequency by one
 * and writes the whole list back. savePasters replaces both the memory copy and the stored string,
 * storing an empty string for null. isPasterEnabled always returns false.
 */
package app.tv

import android.text.format.DateUtils
import com.alibaba.fastjson.JSON
import com.hx.tv.common.AppSettings
import com.hx.tv.common.bean.Paster
import com.hx.tv.common.bean.PasterList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class PasterCache {
    companion object PasterCacheHelper {
        private var currentPasterIndex = -1
        private var cachedPasters: PasterList? = null

        val isPasterEnabled: Boolean
            get() = false

        // Midnight of the current day in GMT+8, shifted by the given number of seconds
        fun startOfDayMillis(offsetSeconds: Int): Long {
            val date1 = Date()
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))
            calendar.time = date1
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            // For an offsetSeconds of 3600 the result is 01:00 GMT+8 on the current day; a
            // negative offset moves back into the previous day.
            calendar.add(Calendar.SECOND, offsetSeconds)
            return calendar.timeInMillis
        }

        fun decrementFrequency() {
            val pasters = loadCachedPasters() ?: return
            val index = getCurrentPasterIndex()
            // The default index of -1 means no paster is selected, so nothing is changed or saved.
            if (index >= 0) {
                val item: Paster = pasters.pasterList[index]
                item.frequency = item.frequency - 1
                AppSettings.getInstance().setPasterList(JSON.toJSONString(pasters))
            }
        }

        fun getCurrentPasterIndex(): Int = currentPasterIndex

        fun loadCachedPasters(): PasterList? {
            try {
                // Parsing happens only while the cache is null. After a day change clears it, the
                // next call re-reads AppSettings, which may still hold yesterday's list and drop
                // it again.
                if (cachedPasters == null) {
                    val list: PasterList? = JSON.parseObject(
                        AppSettings.getInstance().getPasterList(),
                        PasterList::class.java
                    )
                    setCachedPasters(list)
                }

                val cached = cachedPasters
                if (cached != null && !DateUtils.isToday(cached.date)) {
                    setCachedPasters(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any parse failure leaves the cache empty, so the method returns null.
                setCachedPasters(null)
            }

            return cachedPasters
        }

        fun savePasters(pasters: PasterList?) {
            setCachedPasters(pasters)

            if (pasters == null) {
                AppSettings.getInstance().setPasterList("")
            } else {
                AppSettings.getInstance().setPasterList(JSON.toJSONString(pasters))
            }
        }

        fun setCachedPasters(value: PasterList?) {
            cachedPasters = value
        }

        fun setCurrentPasterIndex(index: Int) {
            currentPasterIndex = index
        }
    }
}
