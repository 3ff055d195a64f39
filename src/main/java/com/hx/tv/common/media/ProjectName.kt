/*
 * Enumerates project names, each with a string key, and offers a reverse lookup from key to entry.
 */
package com.hx.tv.common.media

enum class ProjectName(private val key: String) {
    PROJECT_HX_1("欢喜首映"),
    PROJECT_HX_2("欢喜首映_客厅"),
    PROJECT_HX_3("欢喜首映_卧室"),
    PROJECT_HX_4("欢喜首映_书房");

    fun getKey(): String = key

    companion object {
        /**
         * Null and unmatched keys both fall back to PROJECT_HX_1, so the result is never null.
         */
        fun fromKey(key: String?): ProjectName {
            return when (key) {
                "欢喜首映" -> PROJECT_HX_1
                "欢喜首映_客厅" -> PROJECT_HX_2
                "欢喜首映_卧室" -> PROJECT_HX_3
                "欢喜首映_书房" -> PROJECT_HX_4
                null -> PROJECT_HX_1
                else -> PROJECT_HX_1
            }
        }
    }
}
