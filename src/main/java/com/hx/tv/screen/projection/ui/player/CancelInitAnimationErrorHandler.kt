/*
 * Prints each received throwable's stack trace to standard error.
 */
package com.hx.tv.screen.projection.ui.player

internal object CancelInitAnimationErrorHandler : (Throwable) -> Unit {

    override fun invoke(obj: Throwable) {
        obj.printStackTrace()
    }
}
