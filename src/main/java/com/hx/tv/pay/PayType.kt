/*
 * Chooses the payment flow from AppConfig.sourceId: sources 29, 34, 42 and 64 use OutActivityPay,
 * and all others use QRPay.
 */
package com.hx.tv.pay

import app.tv.AppConfig
import com.hx.tv.common.util.GLog

enum class PayType {
    QRPay,
    OutActivityPay;

    companion object {
        private val detectPayType: PayType
            get() {
                GLog.infoDetail("HXConstants.SourceId:${AppConfig.sourceId}")
                // 是否使用第三方支付
                return when (AppConfig.sourceId) {
                    "29" -> OutActivityPay // 使用第三方支付
                    "34" -> OutActivityPay // 使用第三方支付
                    "42" -> OutActivityPay // 使用第三方支付
                    "64" -> OutActivityPay // 使用第三方支付
                    else -> QRPay
                }
            }

        /**
         * Worked out once, on first access under a lock, so later changes to sourceId do not
         * change thisPay.
         */
        val thisPay: PayType by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PayType.detectPayType
        }
    }
}
