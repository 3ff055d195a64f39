/*
 * Closed set of states as a sealed class, so a when over PayState can be exhaustive; only
 * GetPayResult and ShowQr carry values.
 */
package com.hx.tv.pay.ui.singlebuy

import android.graphics.Bitmap

sealed class PayState {

    object Refresh : PayState()

    object Ready : PayState()

    object Single : PayState()

    object Hide : PayState()

    data class GetPayResult(
        val isFinish: Boolean,
        val isSinglePay: Boolean
    ) : PayState()

    object Cancel : PayState()

    object Confirm : PayState()

    object Back : PayState()

    /**
     * qr is nullable, so whoever handles this state must allow for a missing bitmap.
     */
    data class ShowQr(
        val qr: Bitmap?
    ) : PayState()

}
