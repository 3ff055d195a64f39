/*
 * Drives the single-purchase payment screen: it shows either a login prompt or a payment QR code
 * for the selected product, along with its price label, and it retries and refreshes the QR.
 * emitQrRequest puts a GetQr event on actionSubject. refreshBinder links that subject to
 * viewModel.getQr, whose callback puts ShowQr on qrEventSubject, which is in turn linked to
 * viewModel.showQr. Both streams end in resultConsumer, which switches the loading, failure and QR
 * views. onLayoutInflated must bind the views before onContentCreated subscribes and makes the
 * first request.
 */
package com.hx.tv.pay.ui.singlebuy

import android.graphics.Bitmap
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.blankj.utilcode.util.SpanUtils
import com.hx.tv.pay.R
import com.hx.tv.pay.api.PayApiClient
import com.hx.tv.pay.model.ProductInfo
import com.hx.tv.pay.ui.MakeHxQr
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.tv.AppConfig
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.disposables.Disposable as PlaybackSubscription
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import app.pay.result.PayResult
import app.toast.ToastUtils
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class SingleBuyAllPayFragment : SingleBuyBaseFragment() {
    override fun getLayoutId(): Int =
        R.layout.single_buy_all_pay

    /**
     * The getter builds a new consumer on every read. The base class handles each result first,
     * and then only the ShowQr and Back purchase states change this screen's views; a null
     * purchase or any other state does nothing here.
     */
    override val resultConsumer: ValueConsumer<PayResult>
        get() = ValueConsumer<PayResult> { result: PayResult ->
            super@SingleBuyAllPayFragment.resultConsumer.accept(result)
            val state = result.purchase
            if (state != null) {
                when (state) {
                    is PayState.ShowQr -> {
                        val qrBitmap = state.qr
                        val hasQr = qrBitmap != null
                        if (hasQr) {
                            qrView?.setImageBitmap(qrBitmap)
                            viewModel.qrIsShow = true
                            loginGroup?.visibility = View.GONE
                            qrView?.visibility = View.VISIBLE
                            loadingLayout?.visibility = View.GONE
                            // Any pending 20-minute refresh is cancelled before a new one is
                            // scheduled, so each newly shown QR has only one refresh timer.
                            qrRefreshDisposable?.dispose()
                            qrRefreshDisposable = scheduleQrRefresh()
                        } else if (!hasQr) {
                            loginGroup?.visibility = View.GONE
                            qrView?.visibility = View.VISIBLE
                            loadingLayout?.visibility = View.VISIBLE
                            loadingBar?.visibility = View.GONE
                            scannedView?.visibility = View.GONE
                            failedView?.visibility = View.VISIBLE
                            loadingTextView?.text = context?.resources?.getString(R.string.single_buy_loading_error)
                            loadingTextView?.visibility = View.VISIBLE
                            viewModel.qrIsShow = false
                            // Removing the callback before posting keeps at most one retry
                            // pending. retryCount is private and only onQrRetry raises it, after
                            // each retry, so counts 0 to 3 schedule a retry and 4 stops them: at
                            // most four automatic retries, 10 seconds apart.
                            failedView?.removeCallbacks(retryRunnable)
                            if (retryCount < 4) {
                                failedView?.postDelayed(retryRunnable, 10 * DateUtils.SECOND_IN_MILLIS)
                            }
                        }
                    }

                    is PayState.Back -> {
                        // Shows the spinner with the refresh text over the QR area and hides the
                        // failure icon and scan hint.
                        loginGroup?.visibility = View.GONE
                        qrView?.visibility = View.VISIBLE
                        loadingLayout?.visibility = View.VISIBLE
                        loadingBar?.visibility = View.VISIBLE
                        scannedView?.visibility = View.GONE
                        failedView?.visibility = View.GONE
                        loadingTextView?.visibility = View.VISIBLE
                        loadingTextView?.text = context?.resources?.getString(R.string.single_buy_fresh)
                        viewModel.qrIsShow = false
                    }
                    else -> {}
                }
            }
        }
    private var loginGroup: Group? = null
    private var loginButton: Button? = null
    private var qrView: ImageView? = null
    private var loadingLayout: FrameLayout? = null
    private var loadingBar: ProgressBar? = null
    /**
     * actionSubject carries QR requests from emitQrRequest, while qrEventSubject carries ShowQr
     * events from the getQr callback; keeping both as fields lets onContentCreated check whether
     * each is already bound.
     */
    private val actionSubject: PublishSubject<SingleBuyEvent> = PublishSubject.create()
    private val qrEventSubject: PublishSubject<SingleBuyEvent> = PublishSubject.create()

    private var priceView: TextView? = null

    private var failedView: ImageView? = null
    private var loadingTextView: TextView? = null
    private var scannedView: TextView? = null

    /**
     * Handle for the pending 20-minute auto-refresh, kept so a newly shown QR can cancel the
     * previous timer.
     */
    private var qrRefreshDisposable: PlaybackSubscription? = null

    @Volatile
    private var retryCount = 0
    private val retryRunnable = Runnable { onQrRetry() }

    /**
     * A focus change with a non-negative position updates the selection in both the fragment and
     * the adapter and redraws the price. A new QR is requested even for a negative position, which
     * leaves the selection unchanged.
     */
    override fun updateViews() {
        super.updateViews()
        updatePriceText()
        updateLoginVisibility(UserAccountManager.getInstance().isLoggedIn)
        (productAdapter?.setOnItemFocusListener { position ->
            if (position >= 0) {
                selectedPosition = position
                productAdapter?.selectedPosition = position
                updatePriceText()
            }
            emitQrRequest()
        })
        (productAdapter?.setOnItemClickListener(View.OnClickListener {
            //扫码成功提示可见时，点击刷新二维码
            if (scannedView != null && scannedView!!.visibility == View.VISIBLE) {
                emitQrRequest()
            }
        }))
    }

    override fun onLayoutInflated(inflater: LayoutInflater?, contentView: View?) {
        super.onLayoutInflated(inflater, contentView)
        priceView = contentView?.findViewById(R.id.single_buy_price)
        loginGroup = contentView?.findViewById(R.id.single_buy_login_group)
        loginButton = contentView?.findViewById(R.id.single_buy_login_button)
        qrView = contentView?.findViewById(R.id.single_buy_qr)
        loadingLayout = contentView?.findViewById(R.id.single_buy_loading_layout)
        loadingBar = contentView?.findViewById(R.id.single_buy_loading)
        failedView = contentView?.findViewById(R.id.single_buy_failed)
        loadingTextView = contentView?.findViewById(R.id.single_buy_loading_text)
        scannedView = contentView?.findViewById(R.id.single_buy_scanned)
        scannedView?.text = android.text.Html.fromHtml("扫描成功，请在手机端支付<br />如需再次扫码，请按<font color=\"#D4B992\">【OK】</font>键刷新")

        GLog.infoDetail("loginButton == null:${loginButton == null}")
        loginButton?.let {
            // throttleFirst ignores repeat clicks within 500 ms, and the subscription is disposed
            // at ON_DESTROY.
            it.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .`as`(AutoDispose.autoDisposable<Unit>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ LaunchRouter.launchLogin(activity) }){it.printStackTrace()}
        }
        // Applies the current login state right after binding, so the QR or login views start
        // correct before any content arrives.
        updateLoginVisibility(UserAccountManager.getInstance().isLoggedIn)
    }

    override fun onContentCreated(inflater: LayoutInflater?, contentView: View?) {
        super.onContentCreated(inflater, contentView)
        // The isSubscribed checks stop a second binding of either subject when content is created
        // again, which would otherwise deliver each event twice.
        val refreshBinder = refreshBinder
        //扫码
        GLog.infoDetail("show hasBind(getQr):${refreshBinder.isSubscribed(actionSubject)}")
        if (!refreshBinder.isSubscribed(actionSubject)) {
            // Status callbacks post to loadingLayout so their view changes run on its thread; only
            // onQrCreated goes through qrEventSubject, and onPaySuccess only logs.
            refreshBinder.subscribe2(actionSubject, viewModel.getQr(object : MakeHxQr.QrResultCallback {
                override fun onQrCreated(bitmap: Bitmap?, singleBuyProduct: String?) {
                    qrEventSubject.onNext(SingleBuyEvent.ShowQr(bitmap))
                }

                override fun onPayNoResult() {
                    loadingLayout?.post { showNoResult() }
                }

                override fun onScanned() {
                    loadingLayout?.post { showLoading() }
                }

                override fun onPayFailed() {
                    loadingLayout?.post { showPayFailed() }
                }

                override fun onPaySuccess() {
                    GLog.infoDetail("二维码支付成功。")
                }

                // After a scan, the spinner and loading text are hidden and the scan hint is
                // shown; while the hint is visible, clicking an item requests a new QR.
                private fun showLoading() {
                    loadingLayout?.visibility = View.VISIBLE
                    loadingBar?.visibility = View.GONE
                    loadingTextView?.visibility = View.GONE
                    scannedView?.visibility = View.VISIBLE
                }

                private fun showNoResult() {
                    loadingLayout?.visibility = View.GONE
                    GLog.infoDetail("二维码支付没有结果。")
                }

                private fun showPayFailed() {
                    loadingLayout?.visibility = View.GONE
                    ToastUtils.makeLongToast("支付失败，请重试。")
                }
            }, qrEventSubject), resultConsumer)
        }
        // Without this binding, ShowQr events from onQrCreated would reach no consumer and the QR
        // would never be drawn.
        if (!refreshBinder.isSubscribed(qrEventSubject)) {
            refreshBinder.subscribe2(qrEventSubject, viewModel.showQr, resultConsumer)
        }
        loginButton?.let {
            GLog.infoDetail("loginButton:${loginGroup?.visibility}")
            // Focus moves to the login button only when the login group is showing, that is, when
            // the user is logged out.
            if (loginGroup?.visibility == View.VISIBLE) {
                it.requestFocus()
            }
        }
        // First QR request for the initially selected product.
        emitQrRequest()
    }

    private fun emitQrRequest() {
        // Returns when selectedPosition is past the end, for example with an empty product list.
        if (products.size <= selectedPosition) {
            return
        }
        // lastPayType is stored before the visibility check, so it follows the selection even when
        // no QR is requested.
        viewModel.lastPayType = products[selectedPosition].payType
        GLog.error("viewModel.lastPayType:${viewModel.lastPayType}")
        val info = products[selectedPosition]
        // No request is sent while the QR view is hidden, as it is when logged out.
        if (qrView?.visibility != View.VISIBLE) {
            return
        }
        GLog.infoDetail("getQr:${UserAccountManager.getInstance().isSvipLevelOne} isDisposable:${refreshBinder.isDisposed(actionSubject)} productInfo:${info.id}")
        // Example for a combined product with rightPrice 5: pid is the VIP id from viewModel.sPay
        // and the product id goes in more. With rightPrice 0, or a product that is not combined,
        // pid is the product id itself.
        when (info.combinedPay) {
            true -> {
                if (info.rightPrice == 0f) {
                    actionSubject.onNext(SingleBuyEvent.GetQr(pid = info.id, discountId = info.discountId))
                } else {
                    actionSubject.onNext(
                        SingleBuyEvent.GetQr(
                            pid = viewModel.sPay.value?.vip?.id?.toString(),
                            more = info.id, discountId = info.discountId
                        )
                    )
                }
            }
            false -> {
                actionSubject.onNext(SingleBuyEvent.GetQr(pid = info.id, discountId = info.discountId))
            }
        }
    }

    /**
     * A null login state leaves every view unchanged. Logging out also hides loadingLayout, so no
     * spinner or error remains over the login prompt.
     */
    private fun updateLoginVisibility(b1: Boolean?) {
        b1?.apply {
            when {
                this -> {
                    qrView?.visibility = View.VISIBLE
                    loginGroup?.visibility = View.GONE
                }
                !this -> {
                    qrView?.visibility = View.GONE
                    loadingLayout?.visibility = View.GONE
                    loginGroup?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A one-shot 20-minute timer that requests a new QR. It is disposed at ON_PAUSE, so a paused
     * screen never refreshes.
     */
    private fun scheduleQrRefresh(): PlaybackSubscription {
        return Observable.just("")
            .delay(20, TimeUnit.MINUTES)
            .`as`(AutoDispose.autoDisposable<String>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe({
                emitQrRequest()
            }, { it.printStackTrace() })
    }

    /**
     * The request goes out first and the count rises afterward, so the check at the failure branch
     * sees how many retries have already run.
     */
    private fun onQrRetry() {
        emitQrRequest()
        retryCount++
    }

    private fun updatePriceText() {
        if (products.size <= selectedPosition) {
            return
        }
        val info = products[selectedPosition]
        // "0.##" with HALF_UP keeps at most two decimals and drops trailing zeros: price 12.5 plus
        // rightPrice 3.456 gives 15.956 and shows "15.96", while 20 plus 0 shows "20".
        val priceFormat = DecimalFormat("0.##")
        priceFormat.roundingMode = RoundingMode.HALF_UP
        val priceText = priceFormat.format(info.price.toFloat() + info.rightPrice)
        priceView?.let { pv ->
            val sb = SpanUtils()
                .append(
                    if (PayApiClient.isCibnSpecialSource(AppConfig.sourceId) && products[selectedPosition].type == 7) {
                        "支付宝扫码支付"
                    } else if (products[selectedPosition].type == 7 && PayApiClient.isVipSource(AppConfig.sourceId)) {
                        "微信/支付宝支付"
                    } else {
                        if (products[selectedPosition].type != 7 && PayApiClient.isSourceSupported(AppConfig.sourceId)) {
                            "微信/支付宝支付"
                        } else {
                            "微信扫码支付"
                        }
                    }
                )
                .append(" ").setFontSize(40, true)
                .append(priceText).setFontSize(30, true)
                .setForegroundColor(Color.parseColor("#FFBA9364"))
                .append(" ").setFontSize(40, true)
                .append("元")
            // The label is rebuilt on every focus change and on updateViews, so it always matches
            // selectedPosition.
            pv.text = sb.create()
        }
    }
}
