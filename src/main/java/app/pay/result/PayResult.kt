/*
 * Carries a payment outcome: an error, a PayState, or neither via empty().
 */
package app.pay.result

import com.hx.tv.pay.ui.singlebuy.PayState

class PayResult(
    val error: Throwable?,
    val purchase: PayState?,
) {
    companion object {
        fun empty(): PayResult = PayResult(null, null)
    }
}
