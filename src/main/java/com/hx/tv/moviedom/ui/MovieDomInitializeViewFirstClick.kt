/*
 * Click callback that ignores its view and index and posts a FullScreenEvent built with "moviedom"
 * to the default EventBus.
 */
package com.hx.tv.moviedom.ui

import android.view.View
import update.info.FullScreenEvent
import kotlin.jvm.functions.Function2
import org.greenrobot.eventbus.EventBus

object MovieDomInitializeViewFirstClick : Function2<View, Int, Unit> {
    override fun invoke(view: View, index: Int) {
        EventBus.getDefault().post(FullScreenEvent("moviedom"))
    }
}
