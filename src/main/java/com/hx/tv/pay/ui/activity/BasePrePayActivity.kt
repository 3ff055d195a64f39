/*
 * Reads the product, price, movie and pay report from intent extras and asks the server for a
 * pre-pay order for that product. It then hands the returned order data to the subclass's
 * startPay, cast to T. A loading dialog covers the request and is dismissed when the request ends.
 * If the response carries an error or the stream fails, the activity sets a result code and
 * finishes instead. onStart and onStop keep BaseApplication.doOnStart and doOnStop paired, and the
 * stop call is skipped while paying is true.
 */
package com.hx.tv.pay.ui.activity

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.bean.PayReportBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.R
import com.hx.tv.pay.api.DefaultPayOrderApiClient
import com.hx.tv.pay.model.ProductInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.tv.AppConfig
import app.ui.dialog.LoadingDialog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.business.BusinessRequest
import response.ApiResponse

abstract class BasePrePayActivity<T> : AppCompatActivity() {
    var productInfo: ProductInfo? = null

    var loadingDialog: LoadingDialog? = null

    var payChannel: String? = null

    var sPay: SPay? = null
    var movie: Movie? = null
    /**
     * While true, onStop does not call doOnStop; onStart sets it back to false.
     */
    var paying = false
    var payReport: PayReportBean? = null
    /**
     * Records that onStop called doOnStop, so the next onStart calls doOnStart exactly once to
     * balance it; onCreate already made the first doOnStart call.
     */
    private var stopReported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        (application as BaseApplication).doOnStart()
        loadingDialog = LoadingDialog(this, R.style.transparentDialog, R.layout.loading_dialog, getString(R.string.loading_message))
        // A failure to show the dialog is swallowed so the order request below still starts.
        try {
            loadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A parse failure here jumps to the outer catch, which skips the remaining extras and
            // the request, leaving the dialog up until onDestroy.
            productInfo = JSON.parseObject(intent.getStringExtra("third_pay_info"), ProductInfo::class.java)
            if (intent.getStringExtra("third_pay_spay") != null) {
                sPay = JSON.parseObject(intent.getStringExtra("third_pay_spay"), SPay::class.java)
            }
            if (intent.getStringExtra("third_pay_movie") != null) {
                movie = JSON.parseObject(intent.getStringExtra("third_pay_movie"), Movie::class.java)
            }
            val stringExtra = intent.getStringExtra("third_pay_report")
            if (stringExtra != null) {
                payReport = JSON.parseObject(stringExtra, PayReportBean::class.java)
            }
            // Local copy gives a stable value that smart-casts to non-null for the request.
            val productInfo = productInfo
            if (productInfo != null) {
                (Flowable.just(productInfo)
                        .flatMap { prodInfo: ProductInfo ->
                            // Pick the pre-pay order request matching the product: single price, combined, upgrade or plain
                            val las: BusinessRequest = if (sPay != null && (sPay!!.vip != null && prodInfo.id.toInt() == sPay!!.vip.id || sPay!!.noVip != null && prodInfo.id.toInt() == sPay!!.noVip.id)) {
                                // Taken when the product id equals the id of the price's vip or
                                // noVip entry, e.g. product 12 with sPay.vip.id 12; the movie id
                                // and type come from AppConfig's current movie, or are null when
                                // it has none.
                                DefaultPayOrderApiClient.doSinglePrePayOrderRequest(prodInfo.id, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.id else null, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.type.toString() + "" else null, sPay, movie, discountId = prodInfo.discountId, bean = payReport)
                            } else if (this@BasePrePayActivity.productInfo != null && this@BasePrePayActivity.productInfo!!.combinedPay && this@BasePrePayActivity.productInfo!!.rightPrice != 0f) {
                                // For a combined payment with a nonzero rightPrice, the vip id is
                                // sent as the main id and the product id as an extra argument.
                                DefaultPayOrderApiClient.doSinglePrePayOrderRequest(sPay?.vip?.id?.toString(), if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.id else null, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.type.toString() + "" else null, sPay, movie, prodInfo.id, prodInfo.discountId, payReport)
                            } else if (prodInfo.type == 9) {
                                // Products of type 9 use the upgrade request instead of the plain
                                // one.
                                DefaultPayOrderApiClient.doUpgradePrePayOrderRequest(prodInfo.id, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.id else null, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.type.toString() + "" else null, prodInfo.discountId, payReport)
                            } else {
                                DefaultPayOrderApiClient.doPrePayOrderRequest(prodInfo.id, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.id else null, if (AppConfig.getInstance().movie != null) AppConfig.getInstance().movie.type.toString() + "" else null, prodInfo.discountId, payReport)
                            }
                            AimeeBusiness(las).observeLatest()
                        }
                        .observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))).subscribe({ aimeeBusinessResult: ApiResponse ->
                    if (aimeeBusinessResult.exception != null) {
                        GLog.errorWithThrowable(aimeeBusinessResult.exception!!.message, aimeeBusinessResult.exception)
                        if (loadingDialog != null) {
                            loadingDialog!!.dismiss()
                        }
                        if (aimeeBusinessResult.exception != null) {
                            setResult(aimeeBusinessResult.exception!!.errorCode)
                        } else {
                            setResult(-10)
                        }
                        finish()
                        return@subscribe
                    }
                    // The cast to T is unchecked because of type erasure, so a type mismatch
                    // surfaces only where the subclass uses the value.
                    val t: Any? = aimeeBusinessResult.data
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    startPay(t as T)
                }) { obj: Throwable ->
                    obj.printStackTrace()
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    // Any failure in the stream itself, including one thrown while choosing the
                    // request, ends with result -10.
                    setResult(-10)
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also dismisses the dialog when no request ran, because productInfo was null or parsing
        // threw.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        GLog.infoDetail("PrePayActivity finish.")
    }

    override fun onStart() {
        super.onStart()
        if (stopReported) {
            stopReported = false
            (application as BaseApplication).doOnStart()
        }
        // Cleared on every start, so a later stop is reported unless paying is set again before
        // it.
        paying = false
    }

    override fun onStop() {
        super.onStop()
        if (!paying) {
            (application as BaseApplication).doOnStop()
            stopReported = true
        }
    }

    abstract fun startPay(t: T)

}
