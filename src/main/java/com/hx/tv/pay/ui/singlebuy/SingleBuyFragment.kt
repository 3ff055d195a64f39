/*
 * Shows a single-movie purchase screen with the movie's picture, name, prices and expiry, plus
 * either a payment QR code or a login prompt. refresh fills the texts from the activity-scoped
 * view model and calls updateView, which picks between the QR and login views. onShow binds the
 * requests and events subjects to view-model streams through bindings and then calls requestQr.
 * Results flow into qrConsumer, which switches the loading overlay, retries failed loads and
 * restarts a refresh timer. onHide and onDestroy undo the bindings and the timer, so each onShow
 * binds again.
 */
package com.hx.tv.pay.ui.singlebuy

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import binding.DisposableMap
import coil.transform.RoundedCornersTransformation
import com.blankj.utilcode.util.SpanUtils
import com.hx.tv.common.Navigator
import com.hx.tv.common.UserManager
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.pay.R
import com.hx.tv.pay.api.PayApiClient
import com.hx.tv.pay.model.SingleBuyViewModule
import com.hx.tv.pay.ui.MakeHxQr
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import config.PayConfig
import ha.b_2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.a_2
import java.util.concurrent.TimeUnit
import ka.g_2
import me.jessyan.autosize.utils.AutoSizeUtils
import qr.PayEvent
import qr.QrResult
import qr.QrState
import toast.ToastUtil

class SingleBuyFragment : BaseFragment() {

    /**
     * Set by updateView from the user type and read by the up button's click to choose between
     * Navigator.openPayAlt and Navigator.openPay.
     */
    @Volatile
    private var altRecharge = false

    /**
     * Counts automatic retries after a failed QR load; qrConsumer schedules another retry only
     * while it is below 4.
     */
    @Volatile
    private var retryCount = 0

    private var moviePic: ImageView? = null
    private var movieName: TextView? = null
    private var moviePrice: TextView? = null

    /**
     * Filled by refresh only when playType is 3, and blank otherwise.
     */
    private var moviePriceRight: TextView? = null

    private var movieText: TextView? = null
    private var movieExport: TextView? = null
    private var upButton: Button? = null
    private var priceView: TextView? = null
    private var loginGroup: Group? = null
    private var loginButton: Button? = null
    private var qrImage: ImageView? = null

    /**
     * Loading overlay over the QR area; qrConsumer and the QR listener toggle it together with
     * loadingBar, failedImage and loadingText.
     */
    private var loadingLayout: FrameLayout? = null

    private var loadingBar: ProgressBar? = null

    private var failedImage: ImageView? = null

    private var loadingText: TextView? = null

    /**
     * Scoped to the activity, so the view model outlives this fragment and is shared with whatever
     * else uses the same activity; activity!! throws if first accessed while detached.
     */
    private val viewModuleLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(activity!!).get(SingleBuyViewModule::class.java)
    }

    private fun viewModule() = viewModuleLazy.value

    /**
     * Holds each subscription under the subject it was bound with, so onShow can skip subjects
     * already bound and onHide/onDestroy can unbind them.
     */
    private var bindings = DisposableMap<PayEvent, QrResult>()
    /**
     * requestQr pushes Fetch events here; onShow binds it to the view model's getQr stream.
     */
    private var requests: a_2<PayEvent> = a_2.create()

    /**
     * Passed into getQr, fed with QrShown by onQrCreated and bound to showQr, so both QR streams
     * end in qrConsumer.
     */
    private var events: PublishSubject<PayEvent> = PublishSubject.create()

    /**
     * Receives the results of both bindings; an error is only logged and leaves the views as they
     * are.
     */
    private val qrConsumer = g_2<QrResult> {
        val err = it.error
        if (err != null) {
            GLog.logError(err.message, err)
            return@g_2
        }
        // A null state is dropped; states other than Refreshing and Result reach the empty else
        // branch.
        val state = it.state ?: return@g_2
        when (state) {
            is QrState.Refreshing -> {
                loginGroup?.visibility = View.GONE
                qrImage?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.VISIBLE
                loadingBar?.visibility = View.VISIBLE
                failedImage?.visibility = View.GONE
                loadingText?.text = this.context?.resources?.getString(R.string.single_buy_fresh)
                viewModule().qrIsShow = false
            }
            is QrState.Result -> {
                // A Result without a bitmap means the load failed: show the failed image and maybe
                // schedule a retry.
                if (state.bitmap == null) {
                    loginGroup?.visibility = View.GONE
                    qrImage?.visibility = View.VISIBLE
                    loadingLayout?.visibility = View.VISIBLE
                    loadingBar?.visibility = View.GONE
                    failedImage?.visibility = View.VISIBLE
                    loadingText?.text =
                        this.context?.resources?.getString(R.string.single_buy_loading_error)
                    viewModule().qrIsShow = false
                    failedImage?.let { v ->
                        v.removeCallbacks(retryRunnable)
                        // retryCount starts at 0 and each retry adds 1, so failures seen at counts
                        // 0 to 3 each schedule one retry 10 s later, which allows at most four
                        // automatic retries.
                        if (retryCount < 4) {
                            v.postDelayed(retryRunnable, 10000)
                        }
                    }
                    return@g_2
                }
                qrImage?.setImageBitmap(state.bitmap)
                viewModule().qrIsShow = true
                loginGroup?.visibility = View.GONE
                qrImage?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.GONE

                // Disposing the old timer keeps a single pending refresh, and every shown QR
                // restarts the 20-minute countdown.
                refreshTimer?.dispose()
                refreshTimer = startRefreshTimer()
            }
            else -> {
            }
        }
    }

    // Retries the QR request after a failed load; the count limits automatic retries.
    private val retryRunnable = Runnable {
        requestQr()
        retryCount += 1
    }

    private var refreshTimer: b_2? = null

    // Requests a fresh QR code after 20 minutes unless the fragment pauses first.
    private fun startRefreshTimer(): b_2 {
        // Emits once after the delay; AutoDispose cancels it at ON_PAUSE, so a paused screen never
        // refreshes, and errors are only printed.
        return Observable.just("")
            .delay(20, TimeUnit.MINUTES)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe({
                requestQr()
            }, { it.printStackTrace() })
    }

    private fun loadMoviePic(view: ImageView, url: String) {
        // Asks the image host for 1.5 times the view's size, e.g. a 300 px height and 200 px width
        // dimension become h_450,w_300 in the resize query.
        val h = (view.context.resources.getDimensionPixelOffset(R.dimen.single_buy_image_height) * 1.5f).toInt()
        val w = (view.context.resources.getDimensionPixelOffset(R.dimen.single_buy_image_width) * 1.5f).toInt()
        val newUrl = "$url?x-oss-process=image/resize,m_fill,h_$h,w_$w"
        ImageLoadHelper.load(view,
            newUrl,
            ImageLoadHelper.placeholder(),
            RoundedCornersTransformation(
                AutoSizeUtils.dp2px(context, 10f).toFloat(),
                AutoSizeUtils.dp2px(context, 0f).toFloat(),
                AutoSizeUtils.dp2px(context, 10f).toFloat(),
                AutoSizeUtils.dp2px(context, 0f).toFloat()
            ),
            view.context.resources.getDimensionPixelOffset(R.dimen.single_buy_image_width),
            view.context.resources.getDimensionPixelOffset(R.dimen.single_buy_image_height))
    }

    /**
     * null does nothing; true shows the QR and hides the login group; false shows the login group
     * and hides the QR and up button, which also makes requestQr skip fetching.
     */
    fun updateView(it: Boolean?) {
        it ?: return
        if (it) {
            qrImage?.visibility = View.VISIBLE
            loginGroup?.visibility = View.GONE
            if (UserManager.instance().isVip()) {
                upButton?.visibility = View.GONE
            } else {
                // For non-VIP users the button text and altRecharge depend on userType, and
                // visibility on the price's playType being 2, 3 or 4.
                if (UserManager.instance().userType() == 3) {
                    upButton?.text = context?.getString(R.string.single_buy_up_button_type2)
                    altRecharge = true
                } else {
                    upButton?.text = context?.getString(R.string.single_buy_up_button)
                    altRecharge = false
                }
                val pricePlayType = (viewModule().sPay.value as SPay?)?.playType
                if (pricePlayType == 2 || pricePlayType == 3 || pricePlayType == 4) {
                    upButton?.visibility = View.VISIBLE
                } else {
                    upButton?.visibility = View.GONE
                }
            }
        } else {
            qrImage?.visibility = View.GONE
            loginGroup?.visibility = View.VISIBLE
            upButton?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.single_buy
    }

    @SuppressLint("SetTextI18n")
    fun refresh(it: Boolean?, price: String?) {
        GLog.log("refresh:$it, $price")
        (viewModule().sPay.value as SPay?)?.apply {
            moviePrice?.text = "价格：${price}元"
            // Only playType 3 shows the other tier's price: VIP users see the non-member price,
            // others the member price.
            if (playType == 3) {
                if (UserManager.instance().isVip()) {
                    moviePriceRight?.text = "(非会员价${noVip.getPrice()}元)"
                } else {
                    moviePriceRight?.text = "(会员价${vip.getPrice()}元)"
                }
            } else {
                moviePriceRight?.text = ""
            }
            movieText?.text = text
            // Keeps only the text before the first space of expire, e.g. "A B" shows "A".
            movieExport?.text = "观影有效期至：${expire.split(" ")[0]}"
        }
        viewModule().movie?.apply {
            moviePic?.let {
                loadMoviePic(it, pictureForY)
            }
            movieName?.text = title
        }
        if (price != null) {
            // Skipped when price is null; the label names the payment methods by whether Alipay is
            // supported for PayConfig.SourceId, with the amount enlarged and colored.
            priceView?.text = SpanUtils()
                .append(if (!PayApiClient.isAlipaySupported(PayConfig.SourceId)) "微信支付" else "微信/支付宝支付")
                .append(" ").setFontSize(40, true)
                .append(price).setFontSize(30, true).setForegroundColor(Color.parseColor(
                    "#FFBA9364"
                ))
                .append(" ").setFontSize(40, true)
                .append("元")
                .create()
        }
        updateView(it)
    }

    /**
     * Unbinding while hidden stops QR updates; hasBind then turns false, so the next onShow binds
     * both subjects again.
     */
    override fun onHide() {
        super.onHide()
        bindings.unbind(requests)
        bindings.unbind(events)
        refreshTimer?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        bindings.unbind(requests)
        bindings.unbind(events)
        refreshTimer?.dispose()
    }

    /**
     * With a null v every view stays null, and all later accesses are null-safe, so they just do
     * nothing.
     */
    override fun initView(inflater: LayoutInflater?, v: View?) {
        super.initView(inflater, v)
        moviePic = v?.findViewById(R.id.single_buy_movie_pic)
        movieName = v?.findViewById(R.id.single_buy_movie_name)
        moviePrice = v?.findViewById(R.id.single_buy_movie_price)
        moviePriceRight = v?.findViewById(R.id.single_buy_movie_price_right)
        movieText = v?.findViewById(R.id.single_buy_movie_text)
        movieExport = v?.findViewById(R.id.single_buy_movie_export)
        upButton = v?.findViewById(R.id.single_buy_up)
        priceView = v?.findViewById(R.id.single_buy_price)
        loginGroup = v?.findViewById(R.id.single_buy_login_group)
        loginButton = v?.findViewById(R.id.single_buy_login_button)
        qrImage = v?.findViewById(R.id.single_buy_qr)
        loadingLayout = v?.findViewById(R.id.single_buy_loading_layout)
        loadingBar = v?.findViewById(R.id.single_buy_loading)
        failedImage = v?.findViewById(R.id.single_buy_failed)
        loadingText = v?.findViewById(R.id.single_buy_loading_text)

        GLog.log("loginButton == null:${loginButton == null}")
        loginButton?.let {
            // throttleFirst drops further clicks within 500 ms of one that passed; the
            // subscription ends at ON_DESTROY.
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({
                    Navigator.openLogin(activity)
                }, { it.printStackTrace() })
        }
        upButton?.let {
            // Only the left padding changes, to 20 dp; the other three sides keep their values.
            it.setPadding(
                AutoSizeUtils.dp2px(context, 20f),
                it.paddingTop,
                it.paddingRight,
                it.paddingBottom
            )
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({
                    // Uses altRecharge as last set by updateView.
                    if (altRecharge) Navigator.openPayAlt(activity, 10001) else Navigator.openPay(
                        activity,
                        10001, 5)
                }, { it.printStackTrace() })
        }
    }

    override fun onShow() {
        super.onShow()
        val bind = bindings
        GLog.log("show hasBind(getQr):${bind.hasBind(requests)}")
        // The bindings are made before requestQr at the end of onShow, so the Fetch event is
        // pushed after getQr's stream is bound.
        if (!bind.hasBind(requests)) {
            bind.bind(requests, viewModule().getQr(
                object : MakeHxQr.QrListener {
                    override fun onSuccess() {
                        GLog.log("二维码支付成功。")
                    }

                    override fun onNoResult() {
                        loadingLayout?.visibility = View.GONE
                        GLog.log("二维码支付没有结果。")
                    }

                    override fun onFail() {
                        loadingLayout?.visibility = View.GONE
                        ToastUtil.show("支付失败，请重试。")
                    }

                    // Forwards the bitmap only while the fragment is active; it then reaches
                    // qrConsumer through the events binding.
                    override fun onQrCreated(bitmap: Bitmap?, urlStr: String?) {
                        if (this@SingleBuyFragment.isActive) {
                            events.onNext(PayEvent.QrShown(bitmap))
                        }
                    }

                    override fun onPaying() {
                        loadingLayout?.visibility = View.VISIBLE
                        loadingBar?.visibility = View.VISIBLE
                        loadingText?.text = "支付中"
                    }
                }, events), qrConsumer)
        }
        if (!bind.hasBind(events)) {
            bind.bind(events, viewModule().showQr, qrConsumer)
        }
        loginButton?.apply {
            GLog.log("loginButton:${loginGroup?.visibility}")
            // Focus goes to the login button only while the login group is visible, and then to
            // the up button if that is visible, so the up button gets the last request.
            if (loginGroup != null && loginGroup?.visibility == View.VISIBLE) {
                requestFocus()
            }
        }
        upButton?.apply {
            if (visibility == View.VISIBLE) {
                requestFocus()
            }
        }

        requestQr()
    }

    /**
     * lastPayType becomes 0 only for a non-VIP user whose non-member price has giveDays above 0,
     * and is 1 otherwise, including when sPay is null and the method returns early.
     */
    private fun requestQr() {
        viewModule().lastPayType = 1
        val single = (viewModule().sPay.value as SPay?) ?: return
        if (UserManager.instance().isVip()) {
            viewModule().lastPayType = 1
        } else if (single.noVip != null && single.noVip.giveDays > 0) {
            viewModule().lastPayType = 0
        }
        // Fetches only while the QR view is visible; a price of 0f sends nothing, otherwise it
        // sends the VIP or non-member price id, as a string, to match the user's status.
        if (qrImage?.visibility == View.VISIBLE) {
            GLog.log("getQr:${UserManager.instance().isVip()} isDisposable:${bindings.isDisposable(requests)} vip:${single.vip.id} noVip:${single.noVip?.id}")
            if (UserManager.instance().isVip()) {
                if (single.vip.price != 0f) {
                    requests.onNext(PayEvent.Fetch(single.vip.id.toString()))
                }
            } else {
                if (single.noVip.price != 0f) {
                    requests.onNext(PayEvent.Fetch(single.noVip.id.toString()))
                }
            }
        }
    }

}
