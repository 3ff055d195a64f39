/*
 * Base screen for buying a single film. It builds the purchase options from the activity-shared
 * view model, shows them in a vertical grid and tracks which option has focus. onLayoutInflated
 * must run first, because it binds the views, creates the adapter and wires refresh events so that
 * results from viewModel.refreshLogic reach handleResult. A PayState.Refresh result rebuilds the
 * options through updateViews, which subclasses extend. Errors are only logged.
 */
package com.hx.tv.pay.ui.singlebuy

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.pay.result.PayResult
import com.alibaba.fastjson.JSON
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.PayType
import com.hx.tv.pay.R
import com.hx.tv.pay.model.ProductInfo
import com.hx.tv.pay.model.SingleBuyViewModule
import com.hx.tv.pay.ui.adapter.PayProductAdapter
import androidx.leanback.widget.VerticalGridView
import errorui.BaseErrorFragment
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.subjects.PublishSubject
import kotlin.LazyThreadSafetyMode
import me.jessyan.autosize.utils.AutoSizeUtils
import rx.task.SubscriptionManager

abstract class SingleBuyBaseFragment : BaseErrorFragment() {
    var titleView: TextView? = null
    var movieText: TextView? = null
    var movieExportView: TextView? = null
    var productList: VerticalGridView? = null
    var productAdapter: PayProductAdapter? = null
    var selectedPosition: Int = 0
    /**
     * Scoped to the host activity, so other users of that activity's provider share the same
     * instance. The first access happens in onLayoutInflated and needs an attached activity, or
     * activity!! throws.
     */
    val viewModel: SingleBuyViewModule by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(activity!!).get(SingleBuyViewModule::class.java)
    }

    private fun onSelectedPositionChanged(position: Int) {
        // Negative positions are ignored, which keeps the last valid selection for focus restore
        // in updateViews and for subclasses' click handling.
        if (position >= 0) {
            selectedPosition = position
            productAdapter?.setSelectedPosition(position)
        }
    }

    /**
     * Events pushed into refreshSubject go through viewModel.refreshLogic, and the results are
     * delivered to resultConsumer; the wiring is at the end of onLayoutInflated.
     */
    var refreshBinder = SubscriptionManager<SingleBuyEvent, PayResult>()
    var refreshSubject = PublishSubject.create<SingleBuyEvent>()
    var products: ArrayList<ProductInfo> = ArrayList()
    private fun handleResult(result: PayResult) {
        val error = result.error
        if (error != null) {
            GLog.errorWithThrowable(error.message, error)
            return
        }
        val purchase = result.purchase
        // Only a Refresh purchase state rebuilds the views; a null purchase or any other state is
        // ignored.
        if (purchase != null && purchase is PayState.Refresh) {
            updateViews()
        }
    }

    /**
     * Subclasses override this property, and onLayoutInflated subscribes whichever version is in
     * effect.
     */
    open val resultConsumer: ValueConsumer<PayResult> = ValueConsumer {
        handleResult(it)
    }

    open fun updateViews() {
        // With no product and no SVIP level one status there is nothing to show, so the previous
        // list is left as it is.
        if (viewModel.product == null && !UserAccountManager.getInstance().isSvipLevelOne()) {
            return

        }
        // Rebuilt from scratch on every call: first the view model product for users without SVIP
        // level one, then the single-film option derived from sPay.
        products.clear()

        if (!UserAccountManager.getInstance().isSvipLevelOne()) {
            GLog.infoDetail("viewModel.product:" + viewModel.product)
            viewModel.product?.let {
                products.add(it)
            }

        }
        // The single-film option keeps payType 1 unless a positive giveDays switches it to 0
        // below.
        val info = ProductInfo().apply {
            payType = 1
            unit = "元"
        }
        val pay: SPay? = viewModel.sPay.value
        if (pay != null) {
            // -1 adds no film option. 3 prices the film by membership and merges the member price
            // into the first product. Any other value sells the film at the non-member price.
            when (pay.playType) {
                -1 -> {
                }
                3 -> {
                    // SVIP level one users see the member price with the original price as the
                    // hint; all other users see the original price with the member price as the
                    // hint.
                    val isSvipLevelOne = UserAccountManager.getInstance().isSvipLevelOne()
                    if (isSvipLevelOne) {
                        info.name = "会员价购买本片"
                        info.price = pay.vip.getPrice()
                        info.id = pay.vip.id.toString()
                        info.tips = "原价${pay.noVip.getPrice()}元"
                    } else if (!isSvipLevelOne) {
                        info.name = "原价购买本片"
                        info.tips = "会员价${pay.vip.getPrice()}元"
                        info.price = pay.noVip.getPrice()
                        info.id = pay.noVip.id.toString()
                        if (pay.noVip.giveDays > 0) {
                            info.payType = 0
                        }
                    }
                    // Turns the first product into a combined option whose right side shows the
                    // film price: 0 when that product's rewardVideos contain the movie's vid, and
                    // the member price otherwise.
                    if (products.size > 0) {
                        products[0].combinedPay = true
                        products[0].rightPrice =
                            if (products[0].rewardVideos?.contains(viewModel.movie?.vid) == true) 0f else pay.vip.price
                        products[0].rightCostPrice = pay.noVip.price
                        products[0].rightDesc = "原价购买" + pay.noVip.getPrice() + "元"
                        products[0].rightUnit = "元"
                    }
                    products.add(info)
                    val text = pay.text
                    if (text.isEmpty()) {
                        movieText?.visibility = View.GONE
                    } else {
                        movieText?.visibility = View.VISIBLE
                    }
                    movieText?.text = pay.text
                    val expire = pay.expire
                    // Only the text before the first space of expire is shown; an expire with no
                    // space is shown whole.
                    val split = expire.split(" ")
                    val date = split[0]
                    if (date != null) {
                        movieExportView?.setText("观影有效期至：" + date)
                    }
                }
                else -> {
                    // 读取价格失败时不再添加商品
                    val priced = try {
                        info.name = "购买本片"
                        info.price = pay.noVip.getPrice()
                        info.id = pay.noVip.id.toString()
                        info.tips = ""
                        if (pay.noVip.giveDays > 0) {
                            info.payType = 0
                        }
                        if (products.size > 0) {
                            products[0].payType = 0
                            // A status of 3 shows the product name with only the free-to-watch
                            // suffix; any other status also adds the open prefix.
                            products[0].showName = if (UserAccountManager.getInstance().status == 3){
                                products[0].name + "免费看"
                            }else{
                                "开通" + products[0].name + "免费看"
                            }
                        }
                        true
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        movieExportView?.setText("观影有效期至：")
                        false
                    }
                    if (priced) {
                        products.add(info)
                        val text = pay.text
                        if (text.isEmpty()) {
                            movieText?.visibility = View.GONE
                        } else {
                            movieText?.visibility = View.VISIBLE
                        }
                        movieText?.text = pay.text
                        val expire = pay.expire
                        val split = expire.split(" ")
                        val date = split[0]
                        if (date != null) {
                            movieExportView?.setText("观影有效期至：" + date)
                        }
                    }
                }
            }
        }
        viewModel.movie?.let {
            titleView?.setText(it.title)
        }
        GLog.infoDetail("products:" + JSON.toJSONString(products))
        // Flags the selected option for the adapter to focus, but only when selectedPosition is in
        // range and the user is logged in or the pay type is not QRPay. Example: with 2 options
        // and selectedPosition 2, nothing is flagged.
        if (products.size>0 && products.size > selectedPosition && (UserAccountManager.getInstance().isLoggedIn() || PayType.thisPay != PayType.QRPay)){
            products[selectedPosition].isRequestFocus = true
        }

        productAdapter?.products = products
        productAdapter?.notifyDataSetChanged()
        // Focus is also requested directly, but only when the layout manager currently holds a
        // view for selectedPosition.
        if (UserAccountManager.getInstance().isLoggedIn()
            || PayType.thisPay != PayType.OutActivityPay
        ) {
            if (products.size > selectedPosition) {
                productList?.layoutManager?.findViewByPosition(selectedPosition)?.requestFocus()
            }
        }
        productList?.layoutManager?.onItemsUpdated(productList!!, 0, 0)
        GLog.infoDetail("productAdapter.size:" + productAdapter?.products?.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the refresh subscriptions held by refreshBinder, in addition to the ON_DESTROY
        // event given when subscribing.
        refreshBinder.clearAll()
    }


    abstract override fun getLayoutId(): Int

    override fun onLayoutInflated(inflater: LayoutInflater?, view: View?) {
        super.onLayoutInflated(inflater, view)
        titleView = view?.findViewById(R.id.single_buy_name)
        movieText = view?.findViewById(R.id.single_buy_movie_text)
        movieExportView = view?.findViewById(R.id.single_buy_movie_export)

        productList = view?.findViewById(R.id.pay_product_rv)
        productList?.let {
            it.setVerticalMargin(AutoSizeUtils.dp2px(it.context, 1.5f))
            it.setFocusScrollStrategy(1)
            // The recycled pool may keep up to 100 views of view type 0.
            it.getRecycledViewPool().setMaxRecycledViews(0, 100)
            val adapter = PayProductAdapter(it.context)
            productAdapter = adapter
            it.adapter = adapter
        }
        // Focus changes in the adapter update selectedPosition, which the focus restore in
        // updateViews and subclasses' pay clicks depend on.
        productAdapter?.setOnItemFocusListener {
            onSelectedPositionChanged(it)
        }
        // Subscribed last, once the view model and adapter exist, with this fragment and
        // ON_DESTROY passed so the binding is tied to its lifecycle.
        refreshBinder.subscribeWithLifecycle(
            refreshSubject,
            viewModel.refreshLogic,
            resultConsumer,
            this,
            Lifecycle.Event.ON_DESTROY
        )
    }
}
