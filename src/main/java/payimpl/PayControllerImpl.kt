/*
 * Sends a pay request to the store's pay activity through ARouter, packing each piece as a JSON
 * string extra and starting it for a result with REQUEST_PAY.
 */
package payimpl

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.bean.PayReportBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.pay.model.ProductInfo
import paycontrol.PayController

/**
 * Opens the store's pay screen (LaunchRouter.PAY_THIRD_ACTIVITY_PATH) with the product, and for a
 * single title its pay state and the title, as the JSON extras BasePrePayActivity reads.
 */
class PayControllerImpl : PayController {

    /**
     * A membership purchase is the single-title path with no pay state and no title.
     */
    override fun purchaseProduct(activity: AppCompatActivity, productInfo: ProductInfo, payReportBean: PayReportBean?) {
        startPay(activity, productInfo, null, null, payReportBean)
    }

    override fun startPay(
        activity: AppCompatActivity, productInfo: ProductInfo, sPay: SPay?, movie: Movie?,
        payReportBean: PayReportBean?
    ) {
        val postcard = ARouter.getInstance().build(LaunchRouter.PAY_THIRD_ACTIVITY_PATH)
            .withString("third_pay_info", JSON.toJSONString(productInfo))
        // Each optional extra is added only when given, so the receiving screen finds that key
        // missing rather than empty.
        sPay?.let { postcard.withString("third_pay_spay", JSON.toJSONString(it)) }
        movie?.let { postcard.withString("third_pay_movie", JSON.toJSONString(it)) }
        payReportBean?.let { postcard.withString("third_pay_report", JSON.toJSONString(it)) }
        // Starting with a request code routes the result to the calling activity's
        // onActivityResult as REQUEST_PAY.
        postcard.navigation(activity, PayController.REQUEST_PAY)
    }
}
