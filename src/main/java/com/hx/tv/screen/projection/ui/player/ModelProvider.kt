/*
 * Returns the view model that the core resolves for its own context, asking the core again on
 * every call.
 */
package com.hx.tv.screen.projection.ui.player

import viewmodel.ProjectionViewModel

internal class ModelProvider(private val core: ScreenProjectionPlayerCore) : () -> ProjectionViewModel? {

    override fun invoke(): ProjectionViewModel? {
        return core.getModelFor(core.context)
    }
}
