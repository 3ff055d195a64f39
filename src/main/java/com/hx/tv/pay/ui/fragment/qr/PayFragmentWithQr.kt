/*
 * Turns the focused product into a prepay QR order on a TV payment screen. Focus changes and
 * refresh requests are pushed as SendPosition values into a BehaviorSubject. The pipeline built in
 * onCreate can first wait out a delay, then fills the QR layout at once, debounces, and passes
 * only logged-in, in-range positions on to refreshQrCode, which calls the prepay order API. A
 * successful order records the order number, queues a delayed QR refresh and starts polling after
 * 5 seconds. createObservable must run before any requestQrRefresh, and the pipeline is only
 * subscribed once onResultBusiness sees a non-empty productList.
 */
package com.hx.tv.pay.ui.fragment.qr

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import app.callback.BusinessCallback
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.business.BaseBusiness
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.R
import com.hx.tv.pay.api.DefaultPayOrderApiClient
import com.hx.tv.pay.model.PrePayOrderResponse
import com.hx.tv.pay.model.ProductInfo
import com.hx.tv.pay.ui.fragment.PayBaseFragment
import com.hx.tv.pay.ui.view.PayQrLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.tv.AppConfig
import io.reactivex.disposables.Disposable
import app.ui.dialog.LoadingDialog
import update.info.AccountInfoEvent
import update.info.PayFinishedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import account.AccountLoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.QrRefreshEvent
import response.ApiResponse

class PayFragmentWithQr : PayBaseFragment() {

    /**
     * The construction time in timestamp lets a delayed value check whether a newer one has
     * replaced it in the subject.
     */
    class SendPosition(val delay: Long = 0, val position: Int) {
        val timestamp = System.currentTimeMillis()
    }

    /**
     * Built in onCreate, so a requestQrRefresh call before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var sendPositionSubject: BehaviorSubject<SendPosition>
    private lateinit var sendPositionObservable: Observable<SendPosition>
    private var refreshDisposable: Disposable? = null
    private var qrLayout: PayQrLayout? = null
    /**
     * Set in onDestroy and read in network callbacks, so dialogs and polling are skipped once the
     * fragment is gone.
     */
    @Volatile
    private var destroyed2 = false
    private var selectedProductId: String? = ""

    private fun createObservable() {
        // The default value is replayed to the subscriber in subscribeRefreshQr, so the current
        // selection is handled at once without a focus event.
        sendPositionSubject = BehaviorSubject.createDefault(SendPosition(position = selectedPosition))
        sendPositionObservable = sendPositionSubject
            .flatMap { sendPosition ->
                //带延迟发送会使用定时器，规定时间内没有新的位置更新时才提交请求
                return@flatMap if (sendPosition.delay > 0)
                    // A delayed value passes only if it is still the subject's latest after the
                    // timer. For example, the 1200000 ms refresh queued after an order is dropped
                    // if the user moves focus meanwhile, because the subject's timestamp changes.
                    Observable.timer(sendPosition.delay, TimeUnit.MILLISECONDS)
                    .filter {
                        val timestamp = sendPositionSubject.value?.timestamp ?: 0L
                        return@filter timestamp == sendPosition.timestamp
                    }
                    .map { sendPosition }
                else Observable.just(sendPosition)
            }
            .filter {
                // Drops negative positions and positions left beyond the list after it shrinks.
                it.position in 0 until productList.size
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (!UserAccountManager.getInstance().isLoggedIn) {
                    qrLayout?.showNotLogin(false)
                }
                GLog.infoDetail("s.position:${it.position} product:${productList.size}")
                val productInfo = productList[it.position]
                if (UserAccountManager.getInstance().isLoggedIn) {
                    qrLayout?.showLoginLayout()
                }
                qrLayout?.setData(productInfo)
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .filter { UserAccountManager.getInstance().isLoggedIn && it.position < productList.size }
    }

    private fun showLoadingDialog() {
        if (!destroyed2) {
            // Uses activity!!, so it throws if the fragment is detached while destroyed2 is still
            // false.
            payDialog = LoadingDialog(
                activity!!,
                message = activity!!.getString(R.string.loading_login_info)
            )
            GLog.infoDetail("loadingDialog:${payDialog == null}")
            payDialog?.show()
        }
    }

    /**
     * 商品列表项按键按下后的逻辑
     */
    private fun handleKeyOnQrLayout(v: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // When logged out, a right key opens the not-login layout and is consumed. When logged in,
        // focus moves to helpCenterTv but false is returned, so default handling still runs.
        // Center posts the paid event without consuming it.
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //右侧直接到登陆布局。
                if (!UserAccountManager.getInstance().isLoggedIn) {
                    qrLayout?.showNotLogin(true)
                    return true
                } else
                    helpCenterTv?.requestFocus()
            } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                GLog.error("直接到确认了。")
                qrLayout?.postPaidEvent()
            }
        }
        return false
    }

    /**
     * 二维码布局中按键响应事件逻辑
     */
    private fun handleKeyOnList(v: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Center and Enter are left unconsumed so the focused view handles them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return false
        }

        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            try {
                // Posting defers the focus change until the current key dispatch ends.
                productRecyclerView.post { focusFirstItem() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        // Up is consumed for every action, so focus can never leave upward from here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true
        }

        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down is consumed only when helpCenterTv exists.
            helpCenterTv?.let {
                it.requestFocus()
                return true
            }
        }
        return false
    }

    private fun focusFirstItem() {
        productRecyclerView?.let {
            val layoutManager = it.layoutManager
            // findViewByPosition returns null when item 0 is not laid out, and then focus stays
            // where it is.
            val childView = layoutManager?.findViewByPosition(0)
            childView?.requestFocus()
        }
    }


    private fun onChildSelected(position: Int) {
        GLog.infoDetail("onChildSelected position:$position")
        // Negative positions are ignored, so the selection and the QR stay unchanged.
        if (position >= 0) {
            selectedPosition = position
            productAdapter.setSelectedPosition(position)
            requestQrRefresh()
        }
    }

    private val qrRefreshRunnable = Runnable { refreshQrCode() }

    private fun refreshQrCode() {
        GLog.infoDetail("qrRefreshRunnable.")
        if (selectedPosition in 0..(productList.size - 1)) {
            val productInfo = productList[selectedPosition]
            if (UserAccountManager.getInstance().isLoggedIn) {
                requestQr(productInfo)
            }
        }
    }


    private fun requestQr(productInfo: ProductInfo) {
        selectedProductId = productInfo.id
        qrLayout?.setProductId(selectedProductId)
        // Both values read the same AppConfig movie: its id and its type are sent.
        val movie = AppConfig.getInstance().movie
        val type = AppConfig.getInstance().movie
        val prePayOrderBusiness = BaseBusiness(
            DefaultPayOrderApiClient.doPrePayOrderRequest(
                productInfo.id,
                movie?.id,
                type?.type?.toString(),
                productInfo.discountId,
                payReportBean
            )
        )

        prePayOrderBusiness.setListener(object : BusinessCallback {
            override fun onErrorBusiness(action: String, error: AimeeException) {
                // Code 4116 shows the already-subscribed state on both the error path and the
                // result path.
                if (error.errorCode == 4116) {
                    qrLayout?.showAlreadySubscribed()
                } else qrLayout?.showLoadFail()
            }

            override fun onResultBusiness(action: String, result: ApiResponse) {
                GLog.error("result:" + JSON.toJSONString(result))
                if (result.data != null) {
                    val prePayOrderResponse = result.data as PrePayOrderResponse
                    productInfo.qr = prePayOrderResponse.qrCodeData
                    prePayOrderResponse.setProductSelectedId(selectedProductId)
                    orderNo = prePayOrderResponse.orderNo
                    // Each successful order appends its number, so recentOrderNos grows with every
                    // refresh.
                    recentOrderNos.add(prePayOrderResponse.orderNo)
                    // 1200000 ms is 20 minutes. The refresh only happens if no newer SendPosition
                    // arrives first.
                    requestQrRefresh(delay = 1200000)
                    qrLayout?.updateQr(prePayOrderResponse)
                    if (!destroyed2) {
                        // Removing before posting keeps at most one pending poll, even when orders
                        // come back in quick succession.
                        handler.removeCallbacks(pollRunnable)
                        //延迟5秒开始
                        handler.postDelayed(pollRunnable, 5 * 1000)
                    }
                } else if (result.code == 4116) {
                    qrLayout?.showAlreadySubscribed()
                } else qrLayout?.showLoadFail()
            }

            override fun onStartBusiness(action: String) {
            }
        })
        prePayOrderBusiness.refresh()
    }

    private fun requestQrRefresh(delay: Long = 0) {
        // Uses selectedPosition as it is now, so callers must update it first, as onChildSelected
        // does.
        sendPositionSubject.onNext(SendPosition(delay, selectedPosition))
    }

    private fun subscribeRefreshQr() {
        // Disposing first stops repeated onResultBusiness calls from stacking subscriptions that
        // would each send a request.
        refreshDisposable?.dispose()
        refreshDisposable = sendPositionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                qrRefreshRunnable.run()
            }, {
                it.printStackTrace()
            })
    }

    override fun onMoveUpFromProducts() {
        qrLayout?.focusNotLoginLayout()
    }

    override fun onOrderPaid() {
        super.onOrderPaid()
        qrLayout?.refreshQr()
    }

    @Subscribe
    fun onAimeeAccountLoginEvent(event: AccountLoginEvent) {
        GLog.infoDetail("onAimeeAccountLoginEvent")
        // The handler runs on EventBus's default posting thread, so the dialog is shown via the UI
        // thread.
        activity?.runOnUiThread {
            showLoadingDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createObservable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set after super.onDestroy so late network callbacks skip the dialog and polling.
        destroyed2 = true
        priceBusiness?.release()
        handler?.removeCallbacks(pollRunnable)
        // Clears every pending message on handler, not only pollRunnable.
        handler?.removeCallbacksAndMessages(null)
        refreshDisposable?.dispose()
        qrLayout?.releaseBitmap()
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onGarlatiaAccountInfoEvent(event: AccountInfoEvent?) {
        GLog.infoDetail("onGarlatiaAccountInfoEvent:request_pay_from:$payFrom" +
                ",GarlatiaAccount.getInstance().isLogin:${UserAccountManager.getInstance().isLoggedIn}" +
                ",isVipSuper:${UserAccountManager.getInstance().isSvipLevelOne}")
        // When payFrom is 10001 and the user is logged in with isSvipLevelOne, payment is reported
        // finished and the activity closes with result 66. Otherwise the user info is refreshed
        // and a new QR is requested.
        if (payFrom == 10001 && UserAccountManager.getInstance().isLoggedIn
            && UserAccountManager.getInstance().isSvipLevelOne) {

            EventBus.getDefault().post(PayFinishedEvent())
            activity?.setResult(66)
            payDialog?.dismiss()
            finishActivity()
        } else {
            payDialog?.dismiss()
            userInfoLayout?.setUserInfoStatus()
            accountBusiness?.fetch(true)
            requestQrRefresh()
        }
    }

    @Subscribe
    fun onPayQrRefreshEvent(event: QrRefreshEvent?) {
        requestQrRefresh()
    }

    override fun onResultBusiness(action: String?, result: ApiResponse?) {
        super.onResultBusiness(action, result)
        // With an empty list the pipeline would filter everything out, so it is only subscribed
        // once products exist.
        if (productList.size > 0)
            subscribeRefreshQr()
    }

    override fun onResume() {
        super.onResume()
        payDialog?.dismiss()
        // Asks for a fresh QR on each resume; it is ignored until subscribeRefreshQr has run.
        requestQrRefresh()
    }

    override fun onLayoutInflated(inflater: LayoutInflater?, view: View?) {
        super.onLayoutInflated(inflater, view)
        qrLayout = view?.findViewById(R.id.pay_qa_layout)
        // Keys on qrLayout items go to handleKeyOnList, while product items use
        // handleKeyOnQrLayout below.
        qrLayout?.setItemKeyListener { v, keyCode, keyEvent ->
            handleKeyOnList(v, keyCode, keyEvent)
        }
        // Item focus drives selection, which feeds requestQrRefresh and so the QR pipeline.
        productAdapter.setOnItemFocusListener { position -> onChildSelected(position) }
        productAdapter.setOnItemKeyListener { v, keyCode, event -> handleKeyOnQrLayout(v, keyCode, event) }
    }
}
