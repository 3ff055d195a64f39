/*
 * A card column that switches its CardLayout to the LONG_3 arrangement as soon as it is created.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import com.hx.tv.screen.ui.ScreenMainType

class Long3(context: Context) : CardLayout(context), CardColumn {
    init {
        doChangeByType(ScreenMainType.LONG_3)
    }
}
