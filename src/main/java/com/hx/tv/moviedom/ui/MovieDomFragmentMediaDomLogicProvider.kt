/*
 * Acts as a no-argument factory that returns a new MediaDomLogic on every invoke call.
 */
package com.hx.tv.moviedom.ui

import com.hx.tv.moviedom.logic.MediaDomLogic
import kotlin.jvm.functions.Function0

object MovieDomFragmentMediaDomLogicProvider : Function0<MediaDomLogic> {
    override fun invoke(): MediaDomLogic {
        return MediaDomLogic()
    }
}
