/*
 * Acts as a no-argument factory that returns a new LeftRecyclerLogic on every invoke call.
 */
package com.hx.tv.moviedom.ui

import com.hx.tv.moviedom.logic.LeftRecyclerLogic
import kotlin.jvm.functions.Function0

object MovieDomFragmentLeftRecyclerLogicProvider : Function0<LeftRecyclerLogic> {
    override fun invoke(): LeftRecyclerLogic {
        return LeftRecyclerLogic()
    }
}
