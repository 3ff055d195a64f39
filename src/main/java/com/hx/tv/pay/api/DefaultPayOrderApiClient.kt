/*
 * Supplies the default subclass hooks. The plain and single-title pre-pay maps are sent through
 * the shared PAY_ORDER_API as separate Retrofit calls, and each call is wrapped in an
 * AimeeApiDataSourceByRetrofit that parses a PrePayOrderResponse.
 */
package com.hx.tv.pay.api

import app.business.BusinessRequest
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.pay.model.PrePayOrderResponse

/**
 * 默认计费实现
 */
object DefaultPayOrderApiClient : BasePayOrderApiClient() {
    override fun requestPrePay(parameter: HashMap<String, String?>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            PrePayApi.PrePayApiDefaultsKt.getPrePayOrderRequest(PAY_ORDER_API, null, parameter, 1, null),
            clazz = PrePayOrderResponse::class.java
        )
    }

    override fun requestSinglePrePay(parameter: HashMap<String, String?>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            PrePayApi.PrePayApiDefaultsKt.getSinglePrePayOrderRequest(PAY_ORDER_API, null, parameter, 1, null),
            clazz = PrePayOrderResponse::class.java
        )
    }

    /**
     * Upgrade orders reuse the plain pre-pay endpoint, so they get the same request and response
     * type.
     */
    override fun requestUpgradePrePay(parameter: HashMap<String, String?>): BusinessRequest {
        return requestPrePay(parameter)
    }
}
