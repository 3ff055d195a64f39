/*
 * Pay screen fragment that turns product-card input into purchases and follows payment results.
 * onLayoutInflated wires productAdapter listeners that share selectedPosition and productList; a
 * click buys through payController, shows a notice, or stores a pending product and opens login.
 * onActivityResult starts order polling on result 66, and account events either finish the
 * activity or refresh account data.
 */
package payfragment

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.toast.ToastUtils
import app.tv.AppConfig
import app.ui.dialog.LoadingDialog
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.pay.R
import com.hx.tv.pay.ui.activity.PayBaseActivity
import com.hx.tv.pay.ui.fragment.PayBaseFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import paydialog.PayDialog
import update.info.AccountInfoEvent
import update.info.PayFinishedEvent
import paycontrol.PayController
import payimpl.PayControllerImpl

@NBSInstrumented
class PayFragment() : PayBaseFragment() {

    /**
     * Built per fragment instance; the click listener passes it the host activity, the selected
     * product and payReportBean.
     */
    private val payController: PayController = PayControllerImpl()

    /**
     * Starts at -1; a logged-out click sets it to the clicked index, whose product id is stored in
     * pendingProductId before login opens.
     */
    private var pendingPosition = -1

    private var videoImageView: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.pay_fragment_out_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        GLog.infoDetail("requestCode:$requestCode")
        // Only request code 1001 is handled here; other codes get only the superclass handling.
        if (requestCode == 1001) {
            GLog.infoDetail("resultCode:$resultCode")
            when (resultCode) {
                // Result 66 shows a loading dialog, then, if the intent carries appSerialNo,
                // records it as orderNo and in recentOrderNos and restarts polling.
                66 -> {
                    val context = context
                    if (context != null) {
                        activity?.runOnUiThread {
                            // 正在支付中
                            payDialog = LoadingDialog(context, message = context.getString(R.string.loading_pay_message))
                            payDialog.show()
                        }
                    }

                    val appSerialNo = data?.getStringExtra("appSerialNo")
                    if (appSerialNo != null) {
                        GLog.infoDetail("appSerialNo:$appSerialNo")
                        orderNo = appSerialNo
                        recentOrderNos.add(appSerialNo)
                        // Removing first leaves at most one queued poll, so two 66 results in a
                        // row still produce one pending pollRunnable, run on the handler's next
                        // turn.
                        handler.removeCallbacks(pollRunnable)
                        handler.postDelayed(pollRunnable, 0)
                    }
                }
                // Codes 0 and 4002 only log, -10 and -11 also toast on the UI thread, and any
                // other code is ignored.
                0 -> {
                    GLog.infoDetail("开始支付。")
                }
                -10 -> {
                    GLog.infoDetail("支付失败。")
                    activity?.runOnUiThread {
                        ToastUtils.showShort(context, "支付失败")
                    }
                }
                -11 -> {
                    GLog.infoDetail("取消支付。")
                    activity?.runOnUiThread {
                        ToastUtils.showShort(context, "取消支付")
                    }
                }
                4002 -> {
                    GLog.infoDetail("不符合升级条件。")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGarlatiaAccountInfoEvent(event: AccountInfoEvent?) {
        // Finishes only when payFrom is 10001 and the account is logged in with isSvipLevelOne;
        // otherwise it posts a user-info refresh and refetches account data with fetch(true).
        if (payFrom == 10001 && UserAccountManager.getInstance().isLoggedIn && UserAccountManager.getInstance().isSvipLevelOne
        ) {
            EventBus.getDefault().post(PayFinishedEvent())
            // Sets result 66, the code onActivityResult answers with the loading dialog, after
            // broadcasting PayFinishedEvent.
            activity?.setResult(66)
            finishActivity()
        } else {
            userInfoLayout.post { userInfoLayout.setUserInfoStatus() }
            accountBusiness.fetch(true)
        }
    }

    override fun onLayoutInflated(inflater: LayoutInflater?, rootView: View?) {
        super.onLayoutInflated(inflater, rootView)

        videoImageView = rootView?.findViewById(R.id.videos_image)

        if (videoImageView != null) {
            ImageLoadHelper.displayImage(videoImageView!!, AppConfig.defaultPosterUrl)
        }

        // 选中套餐卡
        productAdapter.setOnItemFocusListener { childSelectedPosition ->
            GLog.infoDetail("onChildSelected position:$childSelectedPosition")

            // Negative positions are ignored, so selectedPosition keeps its last valid value.
            if (childSelectedPosition >= 0) {
                selectedPosition = childSelectedPosition
                productAdapter.setSelectedPosition(selectedPosition)
            }
        }
        // 点击套餐卡
        productAdapter.setOnItemClickListener { view: View? ->
            NBSActionInstrumentation.onClickEventEnter(view)
            if (UserAccountManager.getInstance().isLoggedIn) {
                // Indexes at or past productList.size log an error instead of buying.
                if (selectedPosition < productList.size) {
                    val activity: Activity? = activity
                    if (activity != null) {
                        // A type 7 product for an account already isSvipContracted opens the
                        // notice dialog instead of a purchase.
                        if (productList[selectedPosition].type == 7 && UserAccountManager.getInstance().isSvipContracted) {
                            // 显示支付须知
                            val notice = activity.getString(R.string.pay_notice_message)
                            PayDialog(activity, message = notice).show()
                        } else {
                            this@PayFragment.activity?.apply {
                                // Hosts that are not PayBaseActivity make the click a no-op.
                                if (this is PayBaseActivity) {
                                    payController.purchaseProduct(this as AppCompatActivity, productList[selectedPosition], payReportBean = payReportBean)
                                }
                            }
                        }
                    }
                } else {
                    GLog.error("childSelectedPosition:" + selectedPosition + " < productInfos.size:" + productList.size)
                }
            } else {
                if (selectedPosition < productList.size) {
                    pendingPosition = selectedPosition
                    pendingProductId = productList[pendingPosition].id
                }
                LaunchRouter.launchLogin(activity)
            }

            NBSActionInstrumentation.onClickEventExit()
        }

        // 按下右键时，焦点移到帮助中心
        productAdapter.setOnItemKeyListener(
            View.OnKeyListener { v, position, event ->
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    helpCenterTv.requestFocus()
                }
                // Returning false leaves the key unconsumed, so default handling still runs after
                // focus moves to the help center.
                false
            }
        )


        productAdapter.setFocusEnabled(false)


        // Logged-out users start with focus on the product list.
        if (!UserAccountManager.getInstance().isLoggedIn) {
            productRecyclerView.requestFocus()
        }
    }

}
