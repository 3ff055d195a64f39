/*
 * Copies a NewProductInfo into a ProductInfo field by field and turns its prices from fen into
 * yuan strings. Callers use the static mapper function, which goes through a single lazily created
 * instance.
 */
package mapper

import com.hx.tv.pay.model.NewProductInfo
import com.hx.tv.pay.model.ProductInfo
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Turns a product of the product list (prices in fen) into the ProductInfo the pay screens show
 * (prices in yuan).
 */
class ProductInfoMapper private constructor() {

    fun convert2Target(source: NewProductInfo): ProductInfo {
        val target = ProductInfo()
        target.id = source.productId
        target.name = source.name
        target.tips = source.tips
        target.description = source.productInfo
        target.icon = source.icon
        target.is_recommend = source.recommendFlag
        target.discountId = source.discountId
        target.is_sub = source.subscribeFlag
        // Subscription products get TYPE_SUB whatever their own type is.
        target.type = if (source.subscribeFlag == 1) ProductInfo.TYPE_SUB else source.type
        target.renewInfo = source.renewInfo
        target.unit = "元"
        source.priceInfo?.let {
            // A positive discount price takes precedence over the selling price: with discount 0
            // and sell 1990 the price becomes 19.9. A missing priceInfo leaves both prices unset.
            val price = if (it.priceDiscountOther > 0) it.priceDiscountOther else it.priceSellOther
            target.price = yuan(price)
            // The market price is shown as the cost price only when it is higher than the charged
            // price; otherwise costprice stays unset.
            if (it.priceMarketOther > price) {
                target.costprice = yuan(it.priceMarketOther)
            }
        }
        return target
    }

    private fun yuan(fen: Int): String {
        // The pattern 0.## drops trailing zeros: 1990 fen gives 19.9, 2000 gives 20 and 1 gives
        // 0.01. A new format is made on each call.
        val format = DecimalFormat("0.##")
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(fen / 100.0)
    }

    companion object {
        @JvmStatic
        val instance: ProductInfoMapper by lazy { ProductInfoMapper() }

        @JvmStatic
        fun mapper(source: NewProductInfo): ProductInfo = instance.convert2Target(source)
    }
}
