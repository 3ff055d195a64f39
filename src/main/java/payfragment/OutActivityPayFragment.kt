/*
 * Extends the upgrade screen so that a product click checks login and then passes the focused
 * product to PayControllerImpl, which opens the store's pay activity for a result. When that
 * activity returns REQUEST_PAY with result 66 and an order number, the number becomes the pending
 * order. It is also kept among recent ids, and polling restarts at once.
 */
package payfragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.pay.ui.fragment.UpgradeMemberFragment
import paycontrol.PayController
import payimpl.PayControllerImpl

/**
 * The upgrade screen of the store pay type: a chosen product is handed to the store's pay screen,
 * and the order it answers with is polled like a QR order.
 */
class OutActivityPayFragment : UpgradeMemberFragment() {

    private val payController: PayController = PayControllerImpl()

    override fun onLayoutInflated(inflater: LayoutInflater?, root: View?) {
        super.onLayoutInflated(inflater, root)
        // selectedIndex follows focus, so the click below buys the last focused product.
        productAdapter.setOnItemFocusListener { position -> selectedIndex = position }
        productAdapter.setOnItemClickListener {
            // A signed-out user is sent to login and no purchase starts.
            if (!UserAccountManager.getInstance().isLoggedIn) {
                LaunchRouter.launchLogin(activity)
            } else if (selectedIndex < products.size) {
                (activity as? AppCompatActivity)?.let {
                    // The bounds check above keeps a stale focus index from reading past the
                    // product list.
                    payController.purchaseProduct(it, products[selectedIndex], reportBean)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val orderNo = data?.getStringExtra("appSerialNo")
        if (requestCode == PayController.REQUEST_PAY && resultCode == 66 && orderNo != null) {
            pendingOrderNo = orderNo
            recentIds.add(orderNo)
            // Removing any queued poll first leaves a single chain, and posting runs the first
            // poll right away.
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }
    }
}
