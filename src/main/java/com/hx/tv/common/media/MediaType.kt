/*
 * Names each player kind by the string it is keyed by. getEnum returns the first constant whose
 * string equals the input exactly, so a value that differs only in letter case gives MEDIA_NULL.
 */
package com.hx.tv.common.media

enum class MediaType(private val value: String) {
    MEDIA_SYSTEM("system"),
    MEDIA_EXO("exo"),
    MEDIA_IJK_SOFT("ijk_soft"),
    MEDIA_IJK_HARD("ijk_hard"),
    MEDIA_NULL("");

    fun getValue(): String = value

    companion object {
        /**
         * Null or unknown values give MEDIA_NULL.
         */
        @JvmStatic
        fun getEnum(value: String?): MediaType {
            return values().firstOrNull { it.value == value } ?: MEDIA_NULL
        }
    }
}
