/*
 * Maps integer layout codes to screen row styles and gives each style a pixel size. A code arrives
 * as an Int, fromValue turns it into a constant, and getItemWidth and getItemHeight switch on that
 * constant to convert fixed dp sizes with AutoSizeUtils.dp2px. applyLayoutParams chains fromValue
 * and getItemHeight to size a ViewGroup, and adds a fixed title band on request. The enum holds no
 * mutable state, so these functions can be called in any order.
 */
package com.hx.tv.screen.ui

import android.content.Context
import android.view.ViewGroup
import me.jessyan.autosize.utils.AutoSizeUtils

//布局类型枚举
enum class ScreenMainType(val value: Int) {
    /**
     * Codes group by family in the tens digit: head 1 to 4, kingkong 11 to 13, long 21 to 23,
     * short 31 to 34.
     */
    HEAD_1(value = 1),//头布局
    HEAD_2(value = 2),//头布局
    HEAD_3(value = 3),//头布局
    HEAD_4(value = 4),//头布局
    KINGKONG_1(value = 11),//金刚区样式
    KINGKONG_2(value = 12),//金刚区样式
    KINGKONG_3(value = 13),//金刚区样式
    /**
     * Each titled code is its plain code plus 100, so 11 becomes 111. Both variants share the same
     * width and height in the size functions below.
     */
    KINGKONG_1_WITH_TITLE(value = 111),//金刚区样式(带标题)
    KINGKONG_2_WITH_TITLE(value = 112),//金刚区样式(带标题)
    KINGKONG_3_WITH_TITLE(value = 113),//金刚区样式(带标题)
    LONG_1(value = 21),//长形样式
    LONG_2(value = 22),//长形样式
    LONG_3(value = 23),//长形样式
    LONG_1_WITH_TITLE(value = 121),//长形样式(带标题)
    LONG_2_WITH_TITLE(value = 122),//长形样式(带标题)
    LONG_3_WITH_TITLE(value = 123),//长形样式(带标题)
    SHORT_1(value = 31),//短型样式
    SHORT_2(value = 32),//短型样式
    SHORT_3(value = 33),//短型样式
    SHORT_4(value = 34),//短型样式
    SHORT_1_WITH_TITLE(value = 131),//短型样式(带标题)
    SHORT_2_WITH_TITLE(value = 132),//短型样式(带标题)
    SHORT_3_WITH_TITLE(value = 133),//短型样式(带标题)
    SHORT_4_WITH_TITLE(value = 134),//短型样式(带标题)
    /**
     * fromValue returns NULL for any unknown code. Code 100 also reaches NULL, but only through
     * the else branch, because no branch tests NULL.value.
     */
    NULL(value = 100),//空样式
    ;

    companion object {
        /**
         * 获取对应类型的item的宽度
         */
        fun getItemWidth(context: Context?, type: ScreenMainType): Int {
            // Returns a pixel width for fixed-width styles and -1 for the rest. -1 equals
            // ViewGroup.LayoutParams.MATCH_PARENT. The listed branches cover every constant except
            // NULL, so only NULL reaches else.
            return when (type) {
                HEAD_1,
                HEAD_2,
                HEAD_3,
                HEAD_4,
                    -> {
                    -1
                }
                KINGKONG_1,
                KINGKONG_1_WITH_TITLE,

                    -> {
                    AutoSizeUtils.dp2px(context, 198.5f)
                }

                KINGKONG_2,
                KINGKONG_2_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 127.5f)
                }

                KINGKONG_3,
                KINGKONG_3_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 412.5f)
                }

                // LONG_1 has no fixed width, unlike LONG_2 and LONG_3. SHORT_3 and SHORT_4 below
                // are the same.
                LONG_1,
                LONG_1_WITH_TITLE,
                    -> {
                    -1
                }
                LONG_2,
                LONG_2_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 127.5f)
                }
                LONG_3,
                LONG_3_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 270.0f)
                }
                SHORT_1,
                SHORT_1_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 270.0f)
                }
                SHORT_2,
                SHORT_2_WITH_TITLE,
                    -> {
                    AutoSizeUtils.dp2px(context, 127.5f)
                }
                SHORT_3,
                SHORT_3_WITH_TITLE,
                    -> {
                    -1
                }
                SHORT_4,
                SHORT_4_WITH_TITLE,
                    -> {
                    -1
                }
                else -> -1
            }
        }

        /**
         * 获取对应类型的item的高度
         */
        fun getItemHeight(context: Context?, type: ScreenMainType): Int {
            // Every constant gets a positive pixel height here, unlike widths. NULL falls through
            // to else and gets 101.5dp, the same as KINGKONG_3.
            return when (type) {
                HEAD_1 -> {
                    AutoSizeUtils.dp2px(context, 557.5f)
                }
                // HEAD_2 and HEAD_4 share 473dp, so changing this value changes both.
                HEAD_2, HEAD_4 -> {
                    AutoSizeUtils.dp2px(context, 473.0f)
                }
                HEAD_3 -> {
                    AutoSizeUtils.dp2px(context, 540.0f)
                }

                KINGKONG_1,
                KINGKONG_1_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 101.0f)
                }

                KINGKONG_2,
                KINGKONG_2_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 65.0f)
                }

                KINGKONG_3,
                KINGKONG_3_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 101.5f)
                }

                LONG_1,
                LONG_1_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 206.0f)
                }
                LONG_2,
                LONG_2_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 206.0f)
                }
                // LONG_3 and SHORT_1 share 182dp, and SHORT_2 and SHORT_3 share 102dp, but each is
                // set in its own branch and must be edited separately.
                LONG_3,
                LONG_3_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 182.0f)
                }
                SHORT_1,
                SHORT_1_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 182.0f)
                }
                SHORT_2,
                SHORT_2_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 102.0f)
                }
                SHORT_3,
                SHORT_3_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 102.0f)
                }
                SHORT_4,
                SHORT_4_WITH_TITLE,
                -> {
                    AutoSizeUtils.dp2px(context, 109.0f)
                }
                else -> AutoSizeUtils.dp2px(context, 101.5f)
            }
        }

        /**
         * 根据value获取对应的类型
         */
        fun fromValue(value: Int): ScreenMainType {
            // Compares the input against each constant's value in turn. A new constant needs its
            // own branch here, or its code maps to NULL. Example: 111 gives KINGKONG_1_WITH_TITLE,
            // and 14 gives NULL.
            return when (value) {
                HEAD_1.value -> HEAD_1
                HEAD_2.value -> HEAD_2
                HEAD_3.value -> HEAD_3
                HEAD_4.value -> HEAD_4
                KINGKONG_1.value -> KINGKONG_1
                KINGKONG_2.value -> KINGKONG_2
                KINGKONG_3.value -> KINGKONG_3
                LONG_1.value -> LONG_1
                LONG_2.value -> LONG_2
                LONG_3.value -> LONG_3
                SHORT_1.value -> SHORT_1
                SHORT_2.value -> SHORT_2
                SHORT_3.value -> SHORT_3
                SHORT_4.value -> SHORT_4
                KINGKONG_1_WITH_TITLE.value -> KINGKONG_1_WITH_TITLE
                KINGKONG_2_WITH_TITLE.value -> KINGKONG_2_WITH_TITLE
                KINGKONG_3_WITH_TITLE.value -> KINGKONG_3_WITH_TITLE
                LONG_1_WITH_TITLE.value -> LONG_1_WITH_TITLE
                LONG_2_WITH_TITLE.value -> LONG_2_WITH_TITLE
                LONG_3_WITH_TITLE.value -> LONG_3_WITH_TITLE
                SHORT_1_WITH_TITLE.value -> SHORT_1_WITH_TITLE
                SHORT_2_WITH_TITLE.value -> SHORT_2_WITH_TITLE
                SHORT_3_WITH_TITLE.value -> SHORT_3_WITH_TITLE
                SHORT_4_WITH_TITLE.value -> SHORT_4_WITH_TITLE
                else -> {
                    NULL
                }
            }
        }

        /**
         * 按类型的item高度设置布局参数，带标题时再加上标题高度
         */
        fun applyLayoutParams(viewGroup: ViewGroup, value: Int, withTitle: Boolean = false) {
            // The title band height is computed on every call, even when withTitle is false and it
            // is not added.
            val titleHeight = AutoSizeUtils.dp2px(viewGroup.context, 55.0f)
            // Width is always MATCH_PARENT, and getItemWidth is not consulted. withTitle is
            // independent of the code: 111 without withTitle gets only 101dp, while 31 with
            // withTitle gets 182dp plus 55dp. The new plain LayoutParams replace any existing
            // params on the view, margins included.
            viewGroup.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this.getItemHeight(viewGroup.context, fromValue(value))+if(withTitle)titleHeight else 0
            )
        }
    }
}
