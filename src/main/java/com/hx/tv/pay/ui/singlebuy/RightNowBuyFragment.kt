/*
 * Runs a TV purchase screen for one product: it shows the price and name, then either a login
 * prompt or a payment QR code. While shown, it binds buySubject to viewModel.getQr and
 * showQrSubject to viewModel.showQr, and both streams render through qrResultConsumer. GetQr
 * intents go out only while the QR image is visible. The getQr callback feeds ShowQr intents back
 * through showQrSubject. A shown QR starts a 20-minute refresh timer, and a null bitmap schedules
 * delayed retries. onHide and onDestroy unbind both subjects and dispose the timer, and onShow
 * binds them again.
 */
package com.hx.tv.pay.ui.singlebuy

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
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

import com.blankj.utilcode.util.SpanUtils
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.R
import com.hx.tv.pay.api.PayApiClient
import com.hx.tv.pay.model.ProductInfo
import com.hx.tv.pay.model.SingleBuyViewModule
import com.hx.tv.pay.ui.MakeHxQr
import com.hx.tv.pay.ui.activity.SingleBuyActivity
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import disposables.Disposable

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import subscription.SubjectSubscriptions

import functions.Consumer

import base.BaseFragment

import mvi.PayIntent
import mvi.PayResult
import mvi.PayViewState

class RightNowBuyFragment : BaseFragment() {

  /**
   * View references are filled in initView and are null before it, so every use goes through ?.
   * and does nothing until then.
   */
  private var loginButton: Button? = null

  private var priceText: TextView? = null

  private var productNameText: TextView? = null

  private var loginGroup: Group? = null

  private var qrImage: ImageView? = null

  private var buyButton: Button? = null

  private var loadingLayout: FrameLayout? = null

  private var loadingProgress: ProgressBar? = null

  private var failedImage: ImageView? = null

  private var loadingText: TextView? = null

  /**
   * Holds the pending 20-minute refresh timer; it is replaced each time a QR bitmap arrives and
   * disposed in onHide and onDestroy.
   */
  private var timeoutDisposable: Disposable? = null

  /**
   * Incremented by retryRunnable after each retry; once it reaches 4, qrResultConsumer stops
   * posting retries.
   */
  @Volatile
  private var retryCount: Int = 0

  /**
   * Scoped to the activity, so product, qrIsShow and lastPayType are shared with the activity's
   * other fragments; activity!! throws if the fragment is detached on first access, which happens
   * in onInit.
   */
  private val viewModel: SingleBuyViewModule by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    ViewModelProvider(activity!!).get(SingleBuyViewModule::class.java)
  }

  /**
   * Tracks one subscription per subject; isBound lets onShow skip subjects that are already bound
   * so they are not subscribed twice.
   */
  private var qrSubscriptions = SubjectSubscriptions<PayIntent, PayViewState>()

  /**
   * Carries GetQr intents from emitBuyRequest, onBuyClick and the retry and timer paths into
   * viewModel.getQr.
   */
  private var buySubject: io.reactivex.subjects.a_2<PayIntent> = io.reactivex.subjects.a_2.i()

  /**
   * Fed by onQrCreated with ShowQr intents; it is both passed into getQr and bound on its own to
   * viewModel.showQr.
   */
  private var showQrSubject: PublishSubject<PayIntent> = PublishSubject.create()

  /**
   * Both bindings render through this consumer; a non-null error wins and return@Consumer skips
   * the result branch.
   */
  private val qrResultConsumer = Consumer<PayViewState> { qrResultItem ->
    GLog.info("it:${qrResultItem.result}")
    qrResultItem.error?.also {
      GLog.error(it.message, it)
      this.viewModel.qrIsShow = false
      this.loginGroup?.visibility = View.GONE
      this.qrImage?.visibility = View.VISIBLE
      this.loadingLayout?.visibility = View.VISIBLE
      this.loadingProgress?.visibility = View.GONE
      this.failedImage?.visibility = View.VISIBLE
      this.loadingText?.text =
          context?.resources?.getString(R.string.single_buy_loading_error)
      return@Consumer
    }
    qrResultItem.result?.also {
      // Loading shows the spinner over the QR area; a QrResult with a bitmap shows the code; a
      // null bitmap shows the failure image and schedules a retry.
      when (it) {
        is PayResult.Loading -> {
          this.loginGroup?.visibility = View.GONE
          this.qrImage?.visibility = View.VISIBLE
          this.loadingLayout?.visibility = View.VISIBLE
          this.loadingProgress?.visibility = View.VISIBLE
          this.failedImage?.visibility = View.GONE
          this.loadingText?.text = context?.resources?.getString(R.string.single_buy_fresh)
          this.viewModel.qrIsShow = false
        }
        is PayResult.QrResult -> {
          if (it.bitmap != null) {
            this.viewModel.qrIsShow = true
            this.qrImage?.apply {
              setImageBitmap(it.bitmap)
              visibility = View.VISIBLE
            }
            this.loginGroup?.visibility = View.GONE
            this.loadingLayout?.visibility = View.GONE
            // Disposing first leaves only one timer pending, so each new QR restarts the full 20
            // minutes.
            timeoutDisposable?.dispose()
            timeoutDisposable = startTimeoutTimer()
          } else {
            this.viewModel.qrIsShow = false
            this.loginGroup?.visibility = View.GONE
            this.qrImage?.visibility = View.VISIBLE
            this.loadingLayout?.visibility = View.VISIBLE
            this.loadingProgress?.visibility = View.GONE
            this.failedImage?.visibility = View.VISIBLE
            this.loadingText?.text =
                context?.resources?.getString(R.string.single_buy_loading_error)
            // Retry every 10 seconds while fewer than four retries have run.
            this.failedImage?.removeCallbacks(retryRunnable)
            if (retryCount < 4) {
              this.failedImage?.postDelayed(retryRunnable, 10000L)
            }
          }
        }
      }
    }
  }

  /**
   * Runs on the main thread through failedImage's queue; emitBuyRequest still sends here because
   * the failure branch left qrImage VISIBLE.
   */
  private val retryRunnable = Runnable {
    emitBuyRequest()
    ++retryCount
  }

  override fun getLayoutId(): Int {
    return R.layout.right_now_buy
  }

  /**
   * Unbinding stops results from rendering while hidden; isBound then reports false, so onShow
   * binds fresh subscriptions.
   */
  override fun onHide() {
    super.onHide()
    GLog.info("hide")
    qrSubscriptions.unbind(buySubject)
    qrSubscriptions.unbind(showQrSubject)
    timeoutDisposable?.dispose()
  }

  override fun onDestroy() {
    super.onDestroy()
    qrSubscriptions.unbind(buySubject)
    qrSubscriptions.unbind(showQrSubject)
    timeoutDisposable?.dispose()
  }

  override fun onInit(
    visible: Boolean,
    parentStateBundle: Bundle?
  ) {
    super.onInit(visible, parentStateBundle)
    // bindProduct returns at once when the shared product is still null.
    bindProduct(viewModel.product)
  }

  override fun initView(
    inflater: LayoutInflater?,
    view: View?
  ) {
    super.initView(inflater, view)
    loginButton = view?.findViewById(R.id.right_now_buy_login_button)
    priceText = view?.findViewById(R.id.right_now_buy_price)
    productNameText = view?.findViewById(R.id.right_now_buy_product)
    loginGroup = view?.findViewById(R.id.right_now_buy_login_group)
    qrImage = view?.findViewById(R.id.right_now_buy_qr)
    loadingLayout = view?.findViewById(R.id.right_now_buy_loading_layout)
    loadingProgress = view?.findViewById(R.id.right_now_single_loading)
    failedImage = view?.findViewById(R.id.right_now_single_failed)
    loadingText = view?.findViewById(R.id.right_now_loading_text)
    buyButton = view?.findViewById(R.id.right_now_single_buy)
    // throttleFirst drops repeat clicks within 500 ms, and AutoDispose ends the subscription at
    // ON_DESTROY; the same pattern is used for the login and retry clicks below.
    buyButton
        ?.clicks()
        ?.throttleFirst(500L, TimeUnit.MILLISECONDS)
        ?.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this@RightNowBuyFragment,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        )
        ?.subscribe(
            { onChangeFragmentClick(it) },
            { it.printStackTrace() }
        )
    // On a D-pad up press while logged out, focus moves to the login button if the login group is
    // shown, and the event is consumed either way; logged in, any other key, or a null loginGroup
    // returns false so default focus handling runs.
    buyButton?.setOnKeyListener { v1, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
        if (!com.hx.tv.common.AccountManager.getInstance().isLoggedIn()) {
          loginGroup?.run {
            GLog.info("loginGroup:${isShown}")
            if (isShown) {
              loginButton?.requestFocus()
            } else {
              (activity as SingleBuyActivity).loginRequest
              return@setOnKeyListener true
            }
            return@setOnKeyListener true
          }
        }
      }
      return@setOnKeyListener false
    }
    loginButton
        ?.clicks()
        ?.throttleFirst(500L, TimeUnit.MILLISECONDS)
        ?.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this@RightNowBuyFragment,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        )
        ?.subscribe(
            { onLoginClick(it) },
            { it.printStackTrace() }
        )
    // The filter comes before the throttle, so taps during loading neither retry nor start a
    // throttle window; only the failure state turns the layout into a retry button.
    loadingLayout?.let { layout ->
      failedImage?.let { failed ->
        layout
            .clicks()
            .filter {
              failed.visibility == View.VISIBLE
            }
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this@RightNowBuyFragment,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(
                { onBuyClick(it) },
                { it.printStackTrace() }
            )
      }
    }
  }

  @SuppressLint("SetTextI18n")
  fun refreshBuyButton(
    isLogin: Boolean?,
    unitPrice: String?
  ) {
    GLog.info("refresh:$isLogin price:$unitPrice")
    updateLoginState(isLogin)
    // For example, unitPrice "5" gives the label "5元购买单片".
    buyButton?.text = "${unitPrice}元购买单片"
  }

  fun updateLoginState(it: Boolean?) {
    // true hides the login group and shows the QR area; false or null shows the login group and
    // hides the QR image, and emitBuyRequest then sends nothing.
    when (it) {
      true -> {
        this.loginGroup?.visibility = View.GONE
        this.qrImage?.visibility = View.VISIBLE
        this.loadingLayout?.visibility = View.GONE
      }
      else -> {
        this.loginGroup?.visibility = View.VISIBLE
        this.qrImage?.visibility = View.GONE
        this.loadingLayout?.visibility = View.GONE
      }
    }
  }

  @SuppressLint("SetTextI18n")
  fun bindProduct(it: ProductInfo?) {
    if (it == null) {
      return
    }
    context?.run {
      // The payment label depends on the product type and on the source id checks, and 7 has its
      // own pair of checks; the price and unit come after it, with a null unit as empty text.
      SpanUtils()
          .a(
              when (it.type) {
                7 -> {
                  when {
                    PayApiClient.supportsWxZhiPayForType7(constant.AppConstants.SourceId) -> {
                      getString(R.string.wx_zhi_pay)
                    }

                    PayApiClient.supportsZhiPayForType7(constant.AppConstants.SourceId) -> {
                      getString(R.string.zhi_pay)
                    }

                    else -> {
                      getString(R.string.wx_pay)
                    }
                  }
                }

                else -> {
                  when {
                    PayApiClient.supportsWxZhiPay(constant.AppConstants.SourceId) -> {
                      getString(R.string.wx_zhi_pay)
                    }

                    constant.AppConstants.SourceId == "19" -> {
                      getString(R.string.wx_pay)
                    }

                    else -> {
                      getString(R.string.wx_pay)
                    }
                  }
                }
              }
          )
          .a(it.price)
          .setFontSize(30, true)
          .F(Color.parseColor("#FFBA9364"))
          .a(it.unit ?: "")
          .p()
    }?.run {
      priceText?.text = this
    }

    productNameText?.text = it.name
    // Requests a QR for the newly bound product, but only if the QR image is already visible.
    emitBuyRequest()
  }

  /**
   * Unlike emitBuyRequest, this skips the visibility check but sends nothing when the product is
   * null.
   */
  private fun onBuyClick(it: Unit) {
    viewModel.lastPayType = 0
    viewModel.product?.also { p ->
      buySubject.onNext(
          PayIntent.GetQr(
              p.id,
              discountId = p.discountId
          )
      )
    }
  }

  // Requests a new QR code after 20 minutes; cancelled when the fragment pauses.
  private fun startTimeoutTimer(): Disposable {
    // The emitted value is ignored; only the delay matters, and AutoDispose drops the timer at
    // ON_PAUSE before it fires.
    val v = Observable.just("")
        .delay(20L, TimeUnit.MINUTES)
        .`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this@RightNowBuyFragment,
                    Lifecycle.Event.ON_PAUSE
                )
            )
        )
        .subscribe(
            { timerTick() },
            { it.printStackTrace() }
        )

    return v
  }

  private fun timerTick() {
    emitBuyRequest()
  }

  private fun emitBuyRequest() {
    // Visibility gates requests: a logged-out screen hides qrImage, so no QR is requested; the
    // product id and discountId may be null.
    if (this.qrImage?.visibility == View.VISIBLE) {
      GLog.info(
          "id:${viewModel.product?.id} isDisposable:${qrSubscriptions.isDisposed(buySubject)}"
      )
      viewModel.lastPayType = 0
      buySubject.onNext(
          PayIntent.GetQr(
              viewModel.product?.id,
              discountId = viewModel.product?.discountId
          )
      )
    }
  }

  override fun onShow() {
    super.onShow()
    GLog.info("show")
    if (!qrSubscriptions.isBound(buySubject)) {
      // getQr receives the callback and showQrSubject; its emissions and those of viewModel.showQr
      // both end in qrResultConsumer until ON_DESTROY or an unbind.
      qrSubscriptions.bind(
          buySubject,
          viewModel.getQr(object : MakeHxQr.QrCallback {

            override fun onPaySuccess() {
              GLog.info("二维码支付成功。")
            }

            override fun onPayNoResult() {
              // post runs the view change on the UI thread, whatever thread calls the callback.
              loadingLayout?.post {
                showNoQrResult()
              }
            }

            override fun onPayFailed() {
              loadingLayout?.post {
                showPayFailed()
              }
            }

            override fun onQrCreated(
              bitmap: Bitmap?,
              qrData: String?
            ) {
              // A QR created while the fragment is not showing is dropped rather than rendered.
              if (isShowing) {
                showQrSubject.onNext(
                    PayIntent.ShowQr(bitmap)
                )
              }
            }

            override fun onPaying() {
              loadingLayout?.post {
                showPaying()
              }
            }

            private fun showPaying() {
              loadingLayout?.visibility = View.VISIBLE
              loadingProgress?.visibility = View.VISIBLE
              loadingText?.text = "支付中"
            }

            private fun showNoQrResult() {
              loadingLayout?.visibility = View.GONE
              GLog.info("二维码支付没有结果。")
            }

            private fun showPayFailed() {
              loadingLayout?.visibility = View.GONE
              toast.Toaster.show("支付失败，请重试。")
            }
          }, showQrSubject),
          qrResultConsumer, this@RightNowBuyFragment, Lifecycle.Event.ON_DESTROY
      )
    }
    if (!qrSubscriptions.isBound(showQrSubject)) {
      qrSubscriptions.bind(
          showQrSubject,
          viewModel.showQr, qrResultConsumer,
          this@RightNowBuyFragment, Lifecycle.Event.ON_DESTROY
      )
    }

    // Focus starts on the login button while the login prompt is visible, otherwise on the buy
    // button.
    loginGroup?.let {
      if (it.visibility == View.VISIBLE) {
        loginButton?.requestFocus()
      } else {
        buyButton?.requestFocus()
      }
    }
    // Asks for a QR each time the screen is shown, subject to the visibility check.
    emitBuyRequest()
  }

  private fun onLoginClick(it: Unit) {
    com.hx.tv.common.PageRouter.startLogin(activity)
  }

  private fun onChangeFragmentClick(it: Unit) {
    GLog.info("change fragment.")
    // Sends ChangeFragment(false) through the activity's shared changeFragment subject rather than
    // switching fragments here.
    SingleBuyActivity.changeFragment.onNext(PayIntent.ChangeFragment(false))
  }
}
