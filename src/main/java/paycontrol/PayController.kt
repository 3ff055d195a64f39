package paycontrol

import androidx.appcompat.app.AppCompatActivity
import com.hx.tv.common.bean.PayReportBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.pay.model.ProductInfo

/**
 * Hands a chosen product to the device maker's store, which answers the calling activity with
 * request code REQUEST_PAY.
 */
interface PayController {

    /** A membership product. */
    fun purchaseProduct(activity: AppCompatActivity, productInfo: ProductInfo, payReportBean: PayReportBean? = null)

    /** A product of the single-title screen, with the title's pay state and the title. */
    fun startPay(
        activity: AppCompatActivity, productInfo: ProductInfo, sPay: SPay? = null, movie: Movie? = null,
        payReportBean: PayReportBean? = null
    )

    companion object {
        const val REQUEST_PAY = 1001
    }
}
