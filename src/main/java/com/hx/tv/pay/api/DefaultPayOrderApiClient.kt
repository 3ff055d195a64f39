package com.hx.tv.pay.api

import app.business.BusinessRequest
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.pay.model.PrePayOrderResponse

/**
 * 默认计费实现
 */
object DefaultPayOrderApiClient : BasePayOrderApiClient() {
    override fun requestPrePay(parameter: HashMap<String, String?>): BusinessRequest {
        // Passes the map through unchanged. The response is parsed as PrePayOrderResponse.
        return AimeeApiDataSourceByRetrofit(
            PAY_ORDER_API.getPrePayOrderRequest(parameter = parameter),
            clazz = PrePayOrderResponse::class.java
        )
    }

    override fun requestSinglePrePay(parameter: HashMap<String, String?>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            PAY_ORDER_API.getSinglePrePayOrderRequest(parameter = parameter),
            clazz = PrePayOrderResponse::class.java
        )
    }

    override fun requestUpgradePrePay(parameter: HashMap<String, String?>): BusinessRequest {
        // In this client, upgrade orders go to the same endpoint as a normal pre-order.
        return requestPrePay(parameter)
    }
}
