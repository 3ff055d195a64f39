package com.hx.tv.screen.projection.ui.player

import com.garlatia.frame.playersdk.IPlayerCore
import com.garlatia.frame.playersdk.OnVideoCompleteListener
import com.hx.tv.common.util.GLog
import constants.HXConstants

internal class VideoCompleteHandler(private val core: ScreenProjectionPlayerCore) : OnVideoCompleteListener {

    override fun onVideoComplete(player: IPlayerCore?) {
        GLog.infoDetail("play complete ")
        GLog.infoDetail("HXConstants.netWorkIsAvailable:" + HXConstants.netWorkIsAvailable)
        // Without network the page stays open on the no-network view. In every other case the page
        // finishes.
        if (!HXConstants.netWorkIsAvailable) {
            core.controller.stop()
            core.statusView?.showNoNetwork(true)
            return
        }
        if (core.model?.isReportEnabled == true) {
            // Reporting stops, then completion is reported. Both steps are skipped when reporting
            // is off.
            core.stopReport()
            core.onCompletion()
        }
        core.finishPage()
    }
}
