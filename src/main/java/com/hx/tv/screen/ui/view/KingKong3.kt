/*
 * Card layout that applies the KINGKONG_3 type through doChangeByType when it is constructed.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import com.hx.tv.screen.ui.ScreenMainType

class KingKong3(context: Context): CardLayout(context) {
    init {
        doChangeByType(ScreenMainType.KINGKONG_3)
    }
}
