/*
 * Card layout that applies the KINGKONG_2 type through doChangeByType when it is constructed.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import com.hx.tv.screen.ui.ScreenMainType

class KingKong2(context: Context) : CardLayout(context){
    init {
        doChangeByType(ScreenMainType.KINGKONG_2)
    }
}
