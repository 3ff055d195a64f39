/*
 * Shows a paged list of the user's orders and, on click, a detail view for one order. The first
 * page comes through the base class: createBusiness supplies the request and onResultBusiness
 * replaces the adapter's items. Later pages are requested by ScrollListener through
 * requestNextPage, which pushes the last order id into loadMoreSubject; the pipeline built in
 * onLayoutInflated fetches that page and appends it. Clicking an item hides the list, fetches the
 * bill detail and builds its views in code, and handleBack restores the list and refocuses
 * selectedPosition. The adapter's items, hasNext and selectedPosition are state shared by all
 * these paths.
 */
package com.hx.tv.pay.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.misalia.android.common.time.DateUtil
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.ui.adapter.divider.DividerDecoration
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.GLog
import com.hx.tv.pay.R
import com.hx.tv.pay.api.PayApiClient
import com.hx.tv.pay.model.BillDetail
import com.hx.tv.pay.model.BillResultList
import com.hx.tv.pay.model.Goods
import com.hx.tv.pay.model.Order
import com.hx.tv.pay.ui.adapter.OrderLinearLayoutManager
import app.pay.adapter.OrderDiffCallback
import app.pay.adapter.OrderListAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.disposables.Disposable as PlaybackSubscription
import errorui.BaseErrorFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import response.ApiResponse
import me.jessyan.autosize.utils.AutoSizeUtils
import paydialog.OrderViewHolder as PayDialogHolder

class OrderFragment : BaseErrorFragment() {

    /**
     * Views are looked up in onLayoutInflated and stay null before it, so every access is
     * null-safe.
     */
    private var recyclerView: RecyclerView? = null
    private var emptyView: RelativeLayout? = null

    /**
     * True only when the latest page response is a BillResultList with hasNext == 1; while false,
     * requestNextPage emits nothing.
     */
    private var hasNext: Boolean = false

    /**
     * Index of the last row given focus; null until the first layout has focused row 0, and used
     * by handleBack to restore focus.
     */
    private var selectedPosition: Int? = null

    /**
     * List and detail are two sibling containers; only one is visible at a time, and
     * showOrderDetail and handleBack check both visibilities before swapping them.
     */
    private var listLayout: RelativeLayout? = null
    private var detailScroll: ScrollView? = null
    private var detailLayout: LinearLayout? = null

    /**
     * Subscription of the load-more pipeline; it is disposed in onDestroy and also bound to
     * ON_DESTROY through AutoDispose.
     */
    private var disposable: PlaybackSubscription? = null
    /**
     * Kept so that a new detail request can dispose the one still in flight.
     */
    private var detailDisposable: PlaybackSubscription? = null


    /**
     * Its items list holds every page loaded so far, in order, and is the source of the paging
     * cursor.
     */
    private var adapter: OrderListAdapter = OrderListAdapter()
    /**
     * Carries paging cursors (order ids as strings). A PublishSubject delivers only to current
     * subscribers, so values emitted before onLayoutInflated subscribes are dropped.
     */
    private val loadMoreSubject = PublishSubject.create<String>()

    override fun getLayoutId(): Int = R.layout.pay_fragment_order

    private fun requestNextPage() {
        // An empty list has no last item to use as a cursor, and hasNext false means the server
        // reported no further page.
        if (adapter.itemCount > 0 && hasNext) {
            try {
                // The id of the last loaded order is the cursor for the next page
                loadMoreSubject.run {
                    onNext(adapter.items.last().id.toString())
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The base class's teardown runs first, then the load-more subscription is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onErrorBusiness(tag: String?, error: AimeeException?) {
        super.onErrorBusiness(tag, error)
        // Only error code 4001 with nothing loaded yet swaps in the empty view; other errors, or a
        // 4001 after rows are shown, are left to the base class.
        if (null != error && error.errorCode == 4001 && adapter.items.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Handles the first-page response and replaces the list instead of appending to it.
     */
    override fun onResultBusiness(tag: String?, result: ApiResponse?) {
        super.onResultBusiness(tag, result)
        GLog.e("result:${JSON.toJSONString(result)}")
        try {
            val billResult = result?.data as? BillResultList
            // hasNext is updated before the size check, so an empty first page also turns paging
            // off.
            hasNext = billResult != null && billResult.hasNext == 1
            GLog.e("billResult?.lists?.size ?: 0:${billResult?.lists?.size ?: 0}")
            // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0; a null
            // result, null data or null lists counts as 0 and shows the empty view.
            if (billResult?.lists?.size ?: 0 > 0) {
                // Brings the list back if an earlier empty or failed response had hidden it.
                if (null != recyclerView && recyclerView?.visibility == View.GONE) {
                    emptyView?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE
                }
                billResult?.lists?.let { lists ->
                    val callback = OrderDiffCallback(adapter.items, lists)
                    // The adapter gets the new list before dispatching, so rebinds triggered by
                    // the diff read the new data.
                    adapter.items = lists
                    DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter)
                }
            } else {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception while reading or applying the result ends in the empty view as well.
            e.printStackTrace()
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Resetting hasNext means no further page is requested until the first-page response sets it
     * again.
     */
    override fun createBusiness(bundle: Bundle?): AimeeBusiness {
        hasNext = false
        return AimeeBusiness(PayApiClient.getBillList())
    }

    /**
     * Wires the list, focus handling, item clicks and the load-more pipeline. It runs once per
     * inflated layout, before any paging cursor can be emitted.
     */
    override fun onLayoutInflated(inflater: LayoutInflater?, layout: View?) {
        super.onLayoutInflated(inflater, layout)
        recyclerView = layout?.findViewById(R.id.order_recycler_view)
        emptyView = layout?.findViewById(R.id.order_empty)
        hasNext = false
        recyclerView?.run {
            adapter = this@OrderFragment.adapter
            layoutManager = OrderLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                DividerDecoration.Builder(context)
                    .setHeight(AutoSizeUtils.dp2px(context, 15f))
                    .build()
            )
            // The listener holds the RecyclerView and this fragment so that it can call the
            // private requestNextPage.
            addOnScrollListener(ScrollListener(this, this@OrderFragment))
            // Focus the first item once the list has been laid out for the first time
            (layoutManager as? OrderLinearLayoutManager)?.onLayoutListener = {
                layoutManager?.findViewByPosition(0)?.apply {
                    (getChildViewHolder(this) as? PayDialogHolder)?.onFocused()
                    (layoutManager as? OrderLinearLayoutManager)?.onLayoutListener = null
                    // The listener is cleared inside its own callback so that later layout passes,
                    // such as after a page is appended, do not pull focus back to row 0; recording
                    // 0 lets handleBack restore it.
                    selectedPosition = 0
                }
            }
            (adapter as? OrderListAdapter)?.onNavigateListener = {
                layoutManager?.findViewByPosition(it)?.apply {
                    (getChildViewHolder(this) as? PayDialogHolder)?.onFocused()
                    // findViewByPosition returns null for a row that is not laid out; then nothing
                    // is focused or scrolled, and selectedPosition keeps its old value.
                    layoutManager?.smoothScrollToPosition(this@run, RecyclerView.State(), it)
                    selectedPosition = it
                }
            }

            (adapter as? OrderListAdapter)?.onItemClickListener = {
                showOrderDetail(it)
            }
        }

        listLayout = layout?.findViewById(R.id.pay_order_list_layout)
        detailScroll = layout?.findViewById(R.id.pay_order_detail_scroll)
        detailLayout = layout?.findViewById(R.id.pay_order_detail_layout)

        // distinct drops a cursor already seen, so repeated scroll callbacks on the same row send
        // only one request per last id. Each fetch has its errors logged and replaced with an
        // empty stream, so one failed page does not end the pipeline. Results are handled on the
        // main thread.
        disposable = loadMoreSubject
            .distinct()
            .flatMap { b ->
                return@flatMap AimeeBusiness(PayApiClient.getBillList(b)).startBusinessToObservable()
                    .doOnError { e -> e.printStackTrace() }
                    .onErrorResumeNext(Observable.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe {
                // Appends one fetched page. Unlike the first page, an empty or unreadable page
                // leaves the list and its visibility unchanged.
                try {
                    val billResult = it?.data as? BillResultList
                    // A page without hasNext == 1 stops ScrollListener from requesting more.
                    hasNext = billResult != null && billResult.hasNext == 1
                    if (billResult?.lists?.size ?: 0 > 0) {
                        billResult?.lists?.let { lists ->
                            // Copies of the current items so the diff compares old and new lists
                            val originList =
                                JSON.parseArray(JSON.toJSONString(adapter.items), Order::class.java)
                            val targetList =
                                JSON.parseArray(JSON.toJSONString(adapter.items), Order::class.java)
                            // The target is the old items followed by the new page; for example,
                            // 20 loaded plus 20 returned gives a 40-item list.
                            targetList.addAll(lists)
                            val callback = OrderDiffCallback(originList, targetList)

                            // The merged list replaces the adapter's items before the diff is
                            // dispatched, as on the first page.
                            adapter.items = targetList
                            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Rows are shown in adapter order, so position indexes adapter.items directly and must be in
     * range.
     */
    private fun showOrderDetail(position: Int) {
        // The swap happens only when the list is showing, so a click while the detail is already
        // visible only refreshes its content.
        if (listLayout?.visibility == View.VISIBLE && detailScroll?.visibility == View.GONE) {
            listLayout?.visibility = View.GONE
            detailScroll?.visibility = View.VISIBLE
        }
        // Previous detail views are removed so each order's card starts from an empty layout.
        detailLayout?.removeAllViews()
        // Focus is requested in a post, after the visibility change has been queued, so the
        // now-visible scroll view can take it.
        detailScroll?.post {
            detailScroll?.requestFocus()
        }
        addDetailTitle()
        val billNo = adapter.items[position].billno
        // Disposing the previous request keeps a slower earlier response from rendering into the
        // layout just cleared for this order.
        detailDisposable?.dispose()
        // With a null bill number only the title is shown and no request is made.
        billNo?.let {
            detailDisposable = AimeeBusiness(PayApiClient.getBillDetail(it)).startBusinessToObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe({
                    val billDetail = it?.data as? BillDetail
                    GLog.e("billDetail:${JSON.toJSONString(billDetail)}")
                    if (null != billDetail) {
                        // The card is appended below the title that addDetailTitle added
                        // synchronously.
                        renderBillDetail(billDetail)
                    }
                }, { e -> e.printStackTrace() })
        }
    }

    /**
     * Adds the heading as the first child of detailLayout; showOrderDetail calls it right after
     * clearing the layout.
     */
    private fun addDetailTitle() {
        val title = HxTextViewMedium(context)
        title.text = "订单详情"
        title.setTextColor(Color.WHITE)
        title.textSize = 24f
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 25dp converted by AutoSizeUtils separates the heading from the card.
        params.bottomMargin = AutoSizeUtils.dp2px(context, 25f)
        detailLayout?.addView(title, params)
    }

    /**
     * Builds one card: product name, divider, optional amount, date, bill number and payment
     * method, then nested cards for goods and for related gifts when present.
     */
    @SuppressLint("SetTextI18n")
    private fun renderBillDetail(billDetail: BillDetail) {
        val baseDetail = LinearLayout(context)
        baseDetail.orientation = LinearLayout.VERTICAL
        val scrollParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        baseDetail.setBackgroundResource(R.drawable.pay_order_item_bg)
        val basePadding = AutoSizeUtils.dp2px(context, 15f)
        baseDetail.setPadding(basePadding, basePadding, basePadding, basePadding)
        // The card is attached before its rows are added; children added to baseDetail afterwards
        // still appear in it.
        detailLayout?.addView(baseDetail, scrollParams)

        val prodName = HxTextViewMedium(context)
        prodName.text = billDetail.prodname
        prodName.setTextColor(Color.WHITE)
        prodName.textSize = 12f
        prodName.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        baseDetail.addView(
            prodName,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val line = View(context)
        line.setBackgroundColor(Color.parseColor("#333333"))
        val lineParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 1f),
        )
        lineParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
        baseDetail.addView(line, lineParams)

        // The amount row is omitted when the price string is empty; the other rows are always
        // added.
        if (billDetail.price.isNotEmpty()) {
            val price = HxTextViewNormal(context)
            price.text = "交易金额：${billDetail.price}"
            price.setTextColor(Color.parseColor("#999999"))
            price.textSize = 12f
            price.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
            val priceParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            priceParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
            baseDetail.addView(price, priceParams)
        }
        val time = HxTextViewNormal(context)
        // createtime is rendered to seconds with DateUtil's pattern.
        time.text = "交易日期：${DateUtil.formatTime(billDetail.createtime, "yyyy-MM-dd HH:mm:ss")}"
        time.setTextColor(Color.parseColor("#999999"))
        time.textSize = 12f
        time.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        val timeParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        timeParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
        baseDetail.addView(time, timeParams)

        val billNo = HxTextViewNormal(context)
        billNo.text = "交易单号：${billDetail.billno}"
        billNo.setTextColor(Color.parseColor("#999999"))
        billNo.textSize = 12f
        billNo.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        val billNoParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        billNoParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
        baseDetail.addView(billNo, billNoParams)

        val payment = HxTextViewNormal(context)
        payment.text = "支付方式：${billDetail.payment}"
        payment.setTextColor(Color.parseColor("#999999"))
        payment.textSize = 12f
        payment.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        val paymentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        paymentParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
        baseDetail.addView(payment, paymentParams)

        // The goods card is nested inside baseDetail, so it follows the payment row with a 15dp
        // gap.
        if (billDetail.goods.isNotEmpty()) {
            val rightLayout = LinearLayout(context)
            rightLayout.orientation = LinearLayout.VERTICAL
            val rightScrollParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            rightLayout.setBackgroundResource(R.drawable.pay_order_item_bg)
            rightLayout.setPadding(
                AutoSizeUtils.dp2px(context, 15f),
                AutoSizeUtils.dp2px(context, 10f),
                AutoSizeUtils.dp2px(context, 15f),
                AutoSizeUtils.dp2px(context, 10f)
            )
            rightScrollParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
            baseDetail.addView(rightLayout, rightScrollParams)
            addRightsSection(billDetail.goods, rightLayout)
        }

        // related may be null; the gift card appears only when it has at least one goods entry.
        val gift = billDetail.related?.goods
        if (gift != null && gift.isNotEmpty()) {
            val giftLayout = LinearLayout(context)
            giftLayout.orientation = LinearLayout.VERTICAL
            val giftScrollParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // The gift card uses its own background drawable to set it apart from the goods card.
            giftLayout.setBackgroundResource(R.drawable.pay_order_item_related_bg)
            giftLayout.setPadding(
                AutoSizeUtils.dp2px(context, 15f),
                AutoSizeUtils.dp2px(context, 10f),
                AutoSizeUtils.dp2px(context, 15f),
                AutoSizeUtils.dp2px(context, 10f)
            )
            giftScrollParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
            baseDetail.addView(giftLayout, giftScrollParams)
            addGiftSection(gift, giftLayout)
        }
    }

    /**
     * Fills container with a headline, a divider and one single-line, end-ellipsized row per goods
     * entry.
     */
    private fun addRightsSection(rights: ArrayList<Goods>, container: LinearLayout) {
        val rightHeadLine = HxTextViewMedium(context)
        rightHeadLine.text = "订单权益："
        rightHeadLine.setTextColor(Color.WHITE)
        rightHeadLine.textSize = 12f
        rightHeadLine.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        container.addView(
            rightHeadLine,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val line = View(context)
        line.setBackgroundColor(Color.parseColor("#333333"))
        val lineParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 1f),
        )
        lineParams.topMargin = AutoSizeUtils.dp2px(context, 10f)
        container.addView(line, lineParams)

        for (goods in rights) {
            val title = HxTextViewNormal(context)
            title.textSize = 12f
            title.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
            title.setTextColor(Color.WHITE)
            title.maxLines = 1
            title.isSingleLine = true
            title.ellipsize = TextUtils.TruncateAt.END
            val titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            titleParams.topMargin = AutoSizeUtils.dp2px(context, 10f)
            container.addView(title, titleParams)
            // Both times above 0 give "start至end"; only an end time gives that time alone;
            // otherwise the text after the colon is empty. For example, startTime 0 and endTime >
            // 0 shows just the end.
            val time = if (goods.startTime > 0 && goods.endTime > 0) {
                "${DateUtil.formatTime(goods.startTime, "yyyy-MM-dd HH:mm")}至${
                    DateUtil.formatTime(
                        goods.endTime,
                        "yyyy-MM-dd HH:mm"
                    )
                }"
            } else if (goods.endTime > 0) {
                DateUtil.formatTime(goods.endTime, "yyyy-MM-dd HH:mm")
            } else {
                ""
            }
            // The validity period after the colon is shown in grey
            val spannableString =
                SpannableStringBuilder("${goods.goodsName}${goods.timeName}：${time}")
            // The grey span starts right after the colon; with an empty time the range is empty,
            // so no text is grey.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                "${goods.goodsName}${goods.timeName}：".length,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            title.text = spannableString
        }
    }

    /**
     * Each gift gets two rows: its name in white and, below it, its validity in grey.
     */
    private fun addGiftSection(gift: ArrayList<Goods>, container: LinearLayout) {
        val giftHeadLine = HxTextViewMedium(context)
        giftHeadLine.text = "赠送订单信息："
        giftHeadLine.setTextColor(Color.WHITE)
        giftHeadLine.textSize = 12f
        giftHeadLine.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
        container.addView(
            giftHeadLine,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val line = View(context)
        // This divider is a lighter grey than the one in the goods card.
        line.setBackgroundColor(Color.parseColor("#424242"))
        val lineParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 1f),
        )
        lineParams.topMargin = AutoSizeUtils.dp2px(context, 10f)
        container.addView(line, lineParams)

        for (goods in gift) {
            val title = HxTextViewNormal(context)
            title.text = goods.goodsName
            title.textSize = 12f
            title.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
            title.setTextColor(Color.WHITE)
            val titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            titleParams.topMargin = AutoSizeUtils.dp2px(context, 10f)
            container.addView(title, titleParams)

            val time = HxTextViewNormal(context)
            // With an end time the row reads timeName, a colon and that time; otherwise it shows
            // the day count, for example vipDays 30 gives "30天".
            time.text = if (goods.endTime > 0) {
                "${goods.timeName}：${DateUtil.formatTime(goods.endTime, "yyyy-MM-dd HH:mm")}"
            } else {
                "${goods.vipDays}天"
            }
            time.textSize = 12f
            time.setLineHeight(AutoSizeUtils.dp2px(context, 18f))
            time.setTextColor(Color.parseColor("#999999"))
            container.addView(
                time,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Returns from the order detail to the order list and refocuses the last selected item.
     * Returns true when the back press was consumed.
     */
    fun handleBack(): Boolean {
        // Consumes the press only while the detail is shown; otherwise it returns false and leaves
        // the back press to the caller.
        if (listLayout?.visibility == View.GONE && detailScroll?.visibility == View.VISIBLE) {
            detailScroll?.visibility = View.GONE
            listLayout?.visibility = View.VISIBLE
            // A null selectedPosition means no row was ever focused, so only the containers are
            // swapped.
            selectedPosition?.let {
                recyclerView?.run {
                    // If the stored row is not laid out, findViewByPosition returns null and no
                    // focus or scroll is restored.
                    layoutManager?.findViewByPosition(it)?.apply {
                        (getChildViewHolder(this) as? PayDialogHolder)?.onFocused()
                        layoutManager?.smoothScrollToPosition(this@run, RecyclerView.State(), it)
                    }
                }
            }
            return true
        }
        return false
    }

    // Loads the next page when the second-to-last item becomes visible
    private class ScrollListener(
        private val view: RecyclerView,
        private val fragment: OrderFragment
    ) : RecyclerView.OnScrollListener() {

        /**
         * Fires on each scroll callback. It triggers only when the last visible position equals
         * itemCount - 2: with 20 items, last visible 18 requests a page. A jump straight past 18
         * does not trigger on that callback, and an empty list gives -1 against -2, so it never
         * matches. Repeated triggers at the same row are absorbed by distinct in the pipeline.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val isLast =
                (view.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ==
                        (view.adapter?.itemCount
                            ?: 0) - 2
            if (isLast) {
                fragment.requestNextPage()
            }
        }
    }
}
