/*
 * A card layout whose look is set once, at construction, by the SHORT_1 type.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import com.hx.tv.screen.ui.ScreenMainType

class Short1 : CardLayout, CardColumn {
    constructor(context: Context) : super(context) {
        doChangeByType(ScreenMainType.SHORT_1)
    }
}
