/*
 * Reports the given position once, in whole seconds, together with the player's play state, then
 * disposes core.videoLayerDisposable if it is set.
 */
package com.hx.tv.screen.projection.ui.player

import com.hx.tv.player.MoviePlayer
import report.PlayReport

internal class ProvideVideoLayerPositionHandler(private val core: ScreenProjectionPlayerCore) :
    (Int) -> Unit {

    override fun invoke(position: Int) {
        // A negative position becomes 0, and a value of 45678 is reported as 45.
        val duration = position.coerceAtLeast(0).toLong()
        val player = core.player as MoviePlayer
        PlayReport.report(
            player.quameRia,
            if (player.isPlaying) 1 else 0,
            duration / 1000,
            0,
            core.model
        )
        core.videoLayerDisposable?.dispose()
    }
}
