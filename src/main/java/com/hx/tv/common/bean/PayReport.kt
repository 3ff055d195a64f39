package com.hx.tv.common.bean

/**
 * A finished purchase as told to the device maker's pay service (PayReportSender).
 */
class PayReport {
    @JvmField
    var orderId: String? = null
    @JvmField
    var userId: String? = null
    var type: String? = null
    @JvmField
    var amountPaid: String? = null
    @JvmField
    var payTime: Long? = null
    @JvmField
    var movie: PayMovieReport? = null
    @JvmField
    var productType: String? = null
}
