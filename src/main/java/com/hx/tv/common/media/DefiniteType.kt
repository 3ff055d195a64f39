/*
 * Lists video definitions with their string keys, ranks them by priority and maps keys back to
 * entries.
 */
package com.hx.tv.common.media

enum class DefiniteType(private val key: String) {
    DEFINITE_4K("4K"),
    DEFINITE_1080P("1080P"),
    DEFINITE_720P("720P"),
    DEFINITE_480P("480P"),
    DEFINITE_NULL("");

    fun getKey(): String = key

    companion object {
        /**
         * Higher definitions get higher numbers, so 4K gives 5 and 480P gives 2, while
         * DEFINITE_NULL falls to 9999, above every real entry.
         */
        fun priorityOf(definiteType: DefiniteType): Int {
            return when (definiteType) {
                DEFINITE_4K -> 5
                DEFINITE_1080P -> 4
                DEFINITE_720P -> 3
                DEFINITE_480P -> 2
                else -> 9999
            }
        }

        /**
         * Never returns null despite the nullable type, because null and unknown keys both yield
         * DEFINITE_NULL.
         */
        fun fromKey(key: String?): DefiniteType? {
            return when (key) {
                "4K" -> DEFINITE_4K
                "1080P" -> DEFINITE_1080P
                "720P" -> DEFINITE_720P
                "480P" -> DEFINITE_480P
                null -> DEFINITE_NULL
                else -> DEFINITE_NULL
            }
        }
    }
}
