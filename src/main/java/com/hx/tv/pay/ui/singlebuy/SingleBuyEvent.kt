/*
 * Sealed set of events: those with arguments are data classes, the rest singleton objects, so a
 * when can match them exhaustively.
 */
package com.hx.tv.pay.ui.singlebuy

import android.graphics.Bitmap
import com.hx.tv.common.model.price.SPay

sealed class SingleBuyEvent {

    /**
     * Only pid must be passed; aid, more and did default to empty strings, while discountId
     * defaults to null.
     */
    data class GetQr(
        val pid: String?,
        val aid: String? = "",
        val more: String? = "",
        val did: String? = "",
        val discountId: String? = null,
    ) : SingleBuyEvent()

    data class SPayChange(
        val sPay: SPay
    ) : SingleBuyEvent()

    /**
     * epId defaults to an empty string, so callers may leave it out.
     */
    data class GetSPayData(
        val vid: String,
        val vType: String,
        val epId: String = ""
    ) : SingleBuyEvent()

    data class ShowQr(
        val qr: Bitmap?
    ) : SingleBuyEvent()


    object Loading : SingleBuyEvent()

    object Retry : SingleBuyEvent()

    object Refresh : SingleBuyEvent()

    object CheckPayResult : SingleBuyEvent()

    object Dismiss : SingleBuyEvent()

    object Close : SingleBuyEvent()

}
