/*
 * On playback completion, this stops playback and shows the no-network view when the app is not
 * ready; otherwise it ends reporting if enabled and finishes the page.
 */
package com.hx.tv.screen.projection.ui.player

import com.garlatia.frame.playersdk.IPlayerCore
import com.garlatia.frame.playersdk.OnVideoCompleteListener
import com.hx.tv.common.util.GLog
import app.tv.AppConfig

internal class VideoCompleteHandler(private val core: ScreenProjectionPlayerCore) : OnVideoCompleteListener {

    override fun onVideoComplete(player: IPlayerCore?) {
        GLog.infoDetail("play complete ")
        GLog.infoDetail("AppConfig.ready:" + AppConfig.ready)
        // Returning here keeps the page open on the no-network view.
        if (!AppConfig.ready) {
            core.controller.stop()
            core.statusView?.showNoNetwork(true)
            return
        }
        // A null model or disabled reporting skips only these two calls; finishPage still runs.
        if (core.model?.isReportEnabled == true) {
            core.stopReport()
            core.onCompletion()
        }
        core.finishPage()
    }
}
