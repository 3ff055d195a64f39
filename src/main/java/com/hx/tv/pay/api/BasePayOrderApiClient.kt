/*
 * Builds the query parameter maps for pre-pay order requests and hands them to subclass hooks that
 * turn them into BusinessRequest objects. Each public do…Request method first assembles a HashMap
 * from its arguments, the device MAC and the report bean. It then calls the matching abstract
 * request method. The plain and upgrade paths share one builder, while the single-title path adds
 * title, play key and group fields. Subclasses share the lazily created PAY_ORDER_API Retrofit
 * service from the companion object.
 */
package com.hx.tv.pay.api

import app.business.BusinessRequest
import app.tv.AppConfig
import com.hx.tv.common.bean.PayReportBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.retrofit.RetrofitClient
import java.util.Locale

abstract class BasePayOrderApiClient() {
    companion object {
        /**
         * Created on first access under a lock, so every subclass and caller reuses one Retrofit
         * service instance.
         */
        @JvmStatic
        val PAY_ORDER_API: PrePayApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitClient.getRetrofitClient().create(PrePayApi::class.java)
        }
    }

    fun doPrePayOrderRequest(
        pid: String?, mid: String? = null, stype: String? = null, discountId: String?,
        bean: PayReportBean?
    ): BusinessRequest {
        // The map is fully built before the subclass hook runs, so requestPrePay only has to wrap
        // it in a request.
        val parameter = prePayOrderParameters(pid, mid, stype, discountId, bean)
        return requestPrePay(parameter)
    }

    /**
     * 获取单片预下单请求
     */
    fun doSinglePrePayOrderRequest(
        pid: String?, mid: String? = null, stype: String? = null, pay: SPay? = null,
        movie: Movie? = null, vpid: String? = null, discountId: String?,
        bean: PayReportBean?
    ): BusinessRequest {
        val parameter = singlePrePayOrderParameters(pid, mid, stype, pay, movie, vpid, discountId, bean)
        return requestSinglePrePay(parameter)
    }

    /**
     * 获取升级预下单请求
     */
    fun doUpgradePrePayOrderRequest(
        pid: String?, mid: String? = null, stype: String? = null,
        discountId: String?, bean: PayReportBean?
    ): BusinessRequest {
        // Uses the same parameter builder as the plain pre-pay path; only the subclass hook
        // differs.
        val parameter = prePayOrderParameters(pid, mid, stype, discountId, bean)
        return requestUpgradePrePay(parameter)
    }

    private fun prePayOrderParameters(
        pid: String?, mid: String? = null, stype: String? = null, discountId: String?,
        payReportBean: PayReportBean?
    ): HashMap<String, String?> {
        val parameter = HashMap<String, String?>()
        // pid is stored even when null, since the map accepts null values; the other optional
        // arguments are added only when non-null.
        parameter["pid"] = pid

        // 优先使用配置中的 mac，否则读取设备 mac，均为空时使用默认值
        var mac =
            if (AppConfig.getInstance().mac.isNullOrEmpty()) {
                // Stays empty if reading the device MAC throws, which then triggers the fixed
                // default below.
                var macAddress = ""
                try {
                    macAddress = AppConfig.getMacAddress(null)
                    // Normalised to uppercase without colons, e.g. aa:bb:cc:dd:ee:ff becomes
                    // AABBCCDDEEFF; a configured MAC gets the same treatment.
                    macAddress = macAddress.uppercase(Locale.CHINA)
                        .replace(":", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                macAddress
            } else
                AppConfig.getInstance().mac.uppercase(Locale.CHINA).replace(":", "")
        if (mac.isEmpty())
            // The fallback is normalised the same way, giving 020000000000, so the mac key is
            // never empty.
            mac = "02:00:00:00:00:00".uppercase(Locale.CHINA).replace(":", "")
        parameter["mac"] = mac

        if (null != mid)
            parameter["mid"] = mid
        if (null != stype)
            parameter["stype"] = stype
        if (null != discountId)//享受优惠
            parameter["discountId"] = discountId
        //from,entrance
        if (payReportBean != null) {
            // Both keys are set whenever a report bean is given, whatever their values.
            parameter["from"] = payReportBean.from
            parameter["entrance"] = payReportBean.entrance
        }
        return parameter
    }

    /**
     * Called by doPrePayOrderRequest with the map from prePayOrderParameters.
     */
    abstract fun requestPrePay(parameter: HashMap<String, String?>): BusinessRequest

    /**
     * Sends the same pid, mac, mid, stype, discountId and report fields as prePayOrderParameters,
     * plus vpid, play key, group and title fields for the single-title path.
     */
    private fun singlePrePayOrderParameters(
        pid: String?, mid: String? = null, stype: String? = null, pay: SPay? = null,
        movie: Movie? = null, vpid: String? = null, discountId: String?,
        payReportBean: PayReportBean?
    ): HashMap<String, String?> {
        val parameter = HashMap<String, String?>()
        parameter["pid"] = pid

        if (null != vpid) {
            // Added only when given; unlike pid, a null vpid leaves the key out entirely.
            parameter["vpid"] = vpid
        }
        // 优先使用配置中的 mac，否则读取设备 mac，均为空时使用默认值
        var mac =
            if (AppConfig.getInstance().mac.isNullOrEmpty()) {
                var macAddress = ""
                try {
                    macAddress = AppConfig.getMacAddress(null)
                    macAddress = macAddress.uppercase(Locale.CHINA)
                        .replace(":", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                macAddress
            } else
                AppConfig.getInstance().mac.uppercase(Locale.CHINA).replace(":", "")
        if (mac.isEmpty())
            mac = "02:00:00:00:00:00".uppercase(Locale.CHINA).replace(":", "")
        parameter["mac"] = mac


        if (null != mid)
            parameter["mid"] = mid
        if (null != stype)
            parameter["stype"] = stype
        if (null != pay) {
            // With a SPay present, pkey, group_id and an always-empty epids are sent together.
            parameter["pkey"] = pay.playKey
            parameter["group_id"] = pay.groupId
            parameter["epids"] = ""
        }

        if (null != movie) {
            parameter["vid"] = movie.id
            parameter["vname"] = movie.title
            parameter["vtype"] = movie.type.toString()
        }

        if (null != discountId)
            parameter["discountId"] = discountId

        //from,entrance
        if (payReportBean != null) {
            parameter["from"] = payReportBean.from
            parameter["entrance"] = payReportBean.entrance
        }
        return parameter
    }

    /**
     * Receives the map from singlePrePayOrderParameters via doSinglePrePayOrderRequest.
     */
    abstract fun requestSinglePrePay(parameter: HashMap<String, String?>): BusinessRequest

    /**
     * Receives the same map shape as requestPrePay, built by prePayOrderParameters.
     */
    abstract fun requestUpgradePrePay(parameter: HashMap<String, String?>): BusinessRequest
}
