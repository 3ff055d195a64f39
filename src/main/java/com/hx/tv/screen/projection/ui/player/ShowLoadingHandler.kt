/*
 * Shows or hides the core's progress circle according to the constructor flag, ignoring the URL,
 * and does nothing while the circle is null.
 */
package com.hx.tv.screen.projection.ui.player

internal class ShowLoadingHandler(private val isLoading: Boolean, private val core: ScreenProjectionPlayerCore) : (String) -> Unit {

    override fun invoke(url: String) {
        val circle = core.progressCircle
        if (isLoading) {
            circle?.show()
        } else {
            circle?.hide()
        }
    }
}
