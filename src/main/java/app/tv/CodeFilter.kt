/*
 * Returns the items whose code, read as an integer, is at most maxCode, in their original order.
 */
package app.tv

import com.hx.tv.common.bean.DefiniteBean

object CodeFilter {
        fun filter(list: List<DefiniteBean>, maxCode: Int): List<DefiniteBean> {
            val filtered = ArrayList<DefiniteBean>()

            try {
                for (item in list) {
                    // With codes "1", "4" and "12" and a maxCode of 4, this keeps "1" and "4". A
                    // non-numeric code throws, and the catch then returns the original list
                    // unfiltered.
                    if (item.code.toInt() <= maxCode) {
                        filtered.add(item)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return list
            }

            return filtered
        }
    }
