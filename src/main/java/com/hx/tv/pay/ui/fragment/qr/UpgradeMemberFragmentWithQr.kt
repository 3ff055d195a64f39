/*
 * Runs a QR-code payment screen for upgrading membership. Focus on the product list feeds a stream
 * of selected positions. Each position updates the QR panel at once and, after a half-second pause
 * and only when logged in, requests a pre-pay order whose QR code is shown. A successful order
 * re-emits the position with a twenty-minute delay, so the QR renews itself unless a newer
 * position arrives first. The stream must be built in onCreate before anything emits, and it is
 * subscribed only once the product list has loaded.
 */
package com.hx.tv.pay.ui.fragment.qr

import account.AccountLoginEvent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import app.callback.BusinessCallback
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.R
import com.hx.tv.pay.api.DefaultPayOrderApiClient
import com.hx.tv.pay.model.PrePayOrderResponse
import com.hx.tv.pay.model.ProductInfo
import com.hx.tv.pay.ui.fragment.UpgradeMemberFragment
import com.hx.tv.pay.ui.view.PayQrLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.tv.AppConfig
import app.ui.dialog.LoadingDialog
import update.info.AccountInfoEvent
import update.info.PayFinishedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.QrRefreshEvent
import response.ApiResponse
import java.util.concurrent.TimeUnit

class UpgradeMemberFragmentWithQr : UpgradeMemberFragment() {

    /**
     * The subject's current value is the newest SendPosition, which the delayed branch checks its
     * own timestamp against.
     */
    private lateinit var sendPositionBehaviorSubject: BehaviorSubject<SendPosition>
    private lateinit var sendPositionObservable: Observable<SendPosition>

    private var refreshDisposable: Disposable? = null
    private var payQrLayout: PayQrLayout? = null

    private val qrRefreshRunnable: Runnable = Runnable { refreshQr() }
    private var destroyed3: Boolean = false

    /**
     * The timestamp is taken at construction, so two requests for the same position still differ
     * and an older delayed one can be recognised.
     */
    class SendPosition(val delay: Long = 0L, val position: Int) {
        val timestamp = System.currentTimeMillis()
    }

    private var productId: String? = ""

    private fun initSendPositionStream() {
        // Seeded with selectedIndex, so a new subscriber gets the current position immediately.
        sendPositionBehaviorSubject = BehaviorSubject.createDefault<SendPosition>(SendPosition(position = selectedIndex))
        // flatMap keeps every timer running, so the timestamp filter does the cancelling. For
        // example, a 20-minute refresh sent at t is dropped if the user moves focus at t+1min,
        // because the subject's value then carries a newer timestamp.
        sendPositionObservable = sendPositionBehaviorSubject.flatMap {

            if (it.delay > 0)
                Observable.timer(it.delay, TimeUnit.MILLISECONDS)
                    // Drop the delayed emission if a newer position was sent meanwhile
                    .filter { _ ->
                        sendPositionBehaviorSubject.value?.timestamp == it.timestamp
                    }
                    .map { _ ->
                        it
                    }
            else {
                Observable.just(it)
            }
        }.filter { it.position in products.indices }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    payQrLayout?.showNotLogin(false)
                }
                GLog.infoDetail("s.position:" + it.position + " product:" + products.size)
                val productInfo = products[it.position]
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    payQrLayout?.showLoginLayout()
                }
                payQrLayout?.setData(productInfo)

            }
            .debounce(500L, TimeUnit.MILLISECONDS)
            .filter {
                // Only the last position of a burst within 500 ms reaches here. Login state and
                // the product count are checked again because either can change during that
                // window. Logged-out emissions never request an order.
                UserAccountManager.getInstance().isLoggedIn() && it.position < products.size
            }
    }

    private fun showLoadingDialog() {
        // Skipped after onDestroy. It requires an attached activity, since the double-bang throws
        // otherwise.
        if (!destroyed3) {
            val activity = activity!!
            val message = activity.getString(R.string.loading_login_info)
            loadingDialog = LoadingDialog(activity, message = message)
            GLog.infoDetail("loadingDialog:" + (loadingDialog == null))
            loadingDialog?.show()
        }
    }

    override fun onUpKeyPressed() {
        payQrLayout?.focusNotLoginLayout()
    }


    /**
     * Key handler for product items. Right while logged out expands the not-login panel and
     * consumes the key. Right while logged in moves focus to the help text but returns false, so
     * default handling still runs.
     */
    private fun onProductKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    payQrLayout?.showNotLogin(true)
                    return true
                } else {
                    helpCenterText.requestFocus()
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                GLog.error("直接到确认了。")
                payQrLayout?.postPaidEvent()
            }
        }
        return false
    }

    /**
     * Key handler for items inside the QR panel.
     */
    private fun onItemKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Confirm keys are left to the default handling
        } else if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            try {
                // Posted so the focus change happens after the current key dispatch finishes.
                productList.post {
                    focusFirstItem()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true
        } else if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && helpCenterText != null) {
            helpCenterText.requestFocus()
            return true
        }
        return false
    }

    private fun focusFirstItem() {
        productList?.layoutManager?.findViewByPosition(0)
            ?.requestFocus()
    }


    private fun onChildSelected(position: Int) {
        GLog.infoDetail("onChildSelected position:$position")
        // Negative positions are ignored, leaving the selection and stream untouched.
        if (position >= 0) {
            selectedIndex = position
            productAdapter.setSelectedPosition(position)
            emitSendPosition()
        }
    }

    private fun refreshQr() {
        GLog.infoDetail("qrRefreshRunnable.")
        // Also covers an empty list: with size 0, every index fails this check.
        if (selectedIndex < 0 || selectedIndex > products.size - 1) {
            return
        }
        val productInfo = products[selectedIndex]
        if (UserAccountManager.getInstance().isLoggedIn()) {
            requestPrePayOrder(productInfo)
        }
    }

    /**
     * Builds the upgrade pre-pay request from the product, the current movie and the discount. On
     * success it stores the QR on the product, records the order number and schedules the next
     * refresh.
     */
    private fun requestPrePayOrder(productInfo: ProductInfo) {
        productId = productInfo.id
        payQrLayout?.setProductId(productId)
        val movie = AppConfig.getInstance().movie
        val business = AimeeBusiness(
            DefaultPayOrderApiClient.doUpgradePrePayOrderRequest(
                productInfo.id,
                movie?.id, movie?.type?.toString(), productInfo.discountId, reportBean
            )
        )
        business.setListener(object : BusinessCallback {
            override fun onStartBusiness(action: String) {

            }

            override fun onErrorBusiness(action: String, e: AimeeException) {
                payQrLayout?.showLoadFail()
            }

            override fun onResultBusiness(action: String, result: ApiResponse) {
                if (result.data != null) {
                    val prePayOrderResponse = result.data as PrePayOrderResponse
                    productInfo.qr = prePayOrderResponse.qrCodeData
                    prePayOrderResponse.setProductSelectedId(productInfo.id)
                    pendingOrderNo = prePayOrderResponse.orderNo

                    // recentIds gains every order number returned, including each automatic
                    // refresh.
                    recentIds.add(prePayOrderResponse.orderNo)

                    // 20 × 60 × 1000 = 1,200,000 ms. The position is re-sent after twenty minutes
                    // unless the user selects again first.
                    emitSendPosition(20 * 60 * 1000L)
                    payQrLayout?.updateQr(prePayOrderResponse)
                    if (!destroyed3) {
                        // Removing before posting leaves at most one pending pollRunnable, which
                        // runs five seconds after the latest QR.
                        handler.removeCallbacks(pollRunnable)
                        handler.postDelayed(pollRunnable, 1000L * 5)
                    }

                } else {
                    //二维码加载失败
                    payQrLayout?.showLoadFail()
                }
            }
        })
        // Kept so onDestroy can release the in-flight request.
        upgradeBusiness = business
        business.refresh()
    }


    private fun emitSendPosition(delay: Long = 0) {
        sendPositionBehaviorSubject.onNext(SendPosition(delay, selectedIndex))
    }

    private fun subscribeRefreshQr() {
        // Disposing first prevents duplicate subscriptions when the product list reloads.
        // AutoDispose also ends this subscription at ON_DESTROY.
        refreshDisposable?.dispose()
        refreshDisposable = sendPositionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                qrRefreshRunnable.run()
            }) { obj: Throwable -> obj.printStackTrace() }
    }

    @Subscribe
    fun onAimeeAccountLoginEvent(event: AccountLoginEvent) {
        GLog.infoDetail("onAimeeAccountLoginEvent")
        // A plain Subscribe is delivered on the posting thread, so the dialog is shown through the
        // UI thread.
        activity?.runOnUiThread {
            showLoadingDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any emitSendPosition call, because the lateinit subject throws if it is
        // unset.
        initSendPositionStream()
    }


    override fun onLayoutInflated(inflater: LayoutInflater?, view: View?) {
        super.onLayoutInflated(inflater, view)
        payQrLayout = view?.findViewById(R.id.pay_qa_layout)
        payQrLayout?.setItemKeyListener { v, keyCode, event -> onItemKey(v, keyCode, event) }
        productAdapter.setOnItemFocusListener({ position: Int -> onChildSelected(position) })
        productAdapter.setOnItemKeyListener(
            { v: View?, keyCode: Int, event: KeyEvent ->
                onProductKey(
                    v,
                    keyCode,
                    event
                )
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set so late network callbacks neither restart polling nor open the loading dialog.
        destroyed3 = true
        upgradeBusiness?.release()
        handler?.removeCallbacks(pollRunnable)
        handler?.removeCallbacksAndMessages(null)
        refreshDisposable?.dispose()
        payQrLayout?.releaseBitmap()
    }

    override fun onResultBusiness(action: String?, result: ApiResponse?) {
        super.onResultBusiness(action, result)
        // Subscribing replays the subject's current value, so a QR is requested as soon as
        // products exist.
        if (products.size > 0) {
            subscribeRefreshQr()
        }
    }

    override fun onResume() {
        super.onResume()
        loadingDialog?.dismiss()
        // Re-sends the current position, refreshing both the panel and the QR after returning to
        // this screen.
        emitSendPosition()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGarlatiaAccountInfoEvent(event: AccountInfoEvent?) {
        // When payFrom equals 10001 and the user is a logged-in level-one SVIP, payment is treated
        // as finished. A PayFinishedEvent is posted and the activity closes with result code 66.
        // Otherwise the user info is reloaded and the QR is re-requested.
        if (payFrom == 10001 && UserAccountManager.getInstance().isLoggedIn()
            && UserAccountManager.getInstance().isSvipLevelOne
        ) {
            EventBus.getDefault().post(PayFinishedEvent())
            if (activity != null) {
                activity!!.setResult(66)
            }
            loadingDialog?.dismiss()
            finishActivity()
        } else {
            loadingDialog?.dismiss()
            userInfoLayout.setUserInfoStatus()
            userInfoBusiness.fetch(true)
            emitSendPosition()
        }
    }

    @Subscribe
    fun onPayQrRefreshEvent(e: QrRefreshEvent?) {
        // Any QrRefreshEvent re-sends the current position immediately, replacing a pending
        // delayed refresh.
        emitSendPosition()
    }

}
