/*
 * This task reports the core's playback position in whole seconds, together with the play state,
 * through PlayReport, then reposts itself to run again 30 seconds later.
 */
package com.hx.tv.screen.projection.ui.player

import com.hx.tv.player.MoviePlayer
import report.PlayReport

/**
 * Reports the playback progress every 30 seconds while reporting is enabled.
 */
internal class ProgressReporter(private val core: ScreenProjectionPlayerCore) : Runnable {

    override fun run() {
        val model = core.model
        // Returning without reposting ends the cycle until something posts the task again.
        if (null == model || !model.isReportEnabled) {
            return
        }
        val duration = core.positionMs.coerceAtLeast(0).toLong()
        val player = (core.player as MoviePlayer)
        PlayReport.report(
            player.quameRia,
            if (player.isPlaying) 1 else 0,
            duration / 1000,
            0,
            core.model
        )
        core.handler.postDelayed(this, 1000 * 30)
    }
}
