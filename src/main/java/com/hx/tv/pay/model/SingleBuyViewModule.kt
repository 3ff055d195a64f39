/*
 * Turns streams of SingleBuyEvent into PayResult values for a single-title purchase screen, using
 * Rx transformers that share state held by this ViewModel. productInfo loads the membership
 * product into product, and GetSPayData fills the sPay LiveData. SPayChange is mapped by
 * doSPayChange to a Single or Ready state. getQr creates a prepay order, records it in orderNo,
 * orderNos and payReport, and has MakeHxQr render the QR. checkPayResult polls those orders only
 * while orderNo is set and qrIsShow is true, then reports the payment and resets. product and sPay
 * should be loaded before GetQr, since the pid is matched against them.
 */
package com.hx.tv.pay.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.globals.StringConstants
import app.pay.result.PayResult
import app.tv.AppConfig
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.bean.PayMovieReport
import com.hx.tv.common.bean.PayReport
import com.hx.tv.common.bean.PayReportBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.LimitQueue
import com.hx.tv.pay.api.DefaultPayOrderApiClient
import com.hx.tv.pay.api.PayApiClient
import com.hx.tv.pay.ui.MakeHxQr
import com.hx.tv.pay.ui.singlebuy.PayState
import com.hx.tv.pay.ui.singlebuy.SingleBuyEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import mapper.ProductInfoMapper
import rx.RxTransformer

class SingleBuyViewModule : ViewModel() {
    /**
     * Holds only the SPay request subscriptions started by mergeLogic; onCleared clears them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written by productInfo; getQr compares its id with the requested pid to choose between a
     * membership order and a single-title order.
     */
    var product: ProductInfo? = null
    /**
     * Filled with postValue from the SPay request, so getQr may read a null value if GetQr arrives
     * before the request completes.
     */
    var sPay = MutableLiveData<SPay>()
    /**
     * Not assigned in this class; its type decides the branch in doSPayChange, and its vid and
     * type go into the single-buy report.
     */
    var movie: Movie? = null

    /**
     * 是否正在显示二维码
     */
    @Volatile
    var qrIsShow: Boolean = false

    /**
     * 当前的订单
     */
    @Volatile
    var orderNo: String? = null

    /**
     * 已生成的订单集合，最多保留10条
     */
    @Volatile
    var orderNos = LimitQueue<String>(10)

    /**
     * 上一次支付钱达支付类型： 0，单笔，1是会员
     */
    @Volatile
    var lastPayType: Number = 1

    /**
     * Set by getQr when an order succeeds, so checkPayResult calls onScanned on the same callback
     * that received the QR.
     */
    @Volatile
    var qrResult: MakeHxQr.QrResultCallback? = null

    /**
     * 数据是否发生改变
     */
    @Volatile
    var hasChanged: Boolean = false

    /**
     * Replaced at each GetQr, given the order id once the order exists, sent on payment success
     * and then replaced again.
     */
    @Volatile
    var payReport = PayReport()

    /**
     * Passed unchanged to every prepay request; this class never modifies it.
     */
    @Volatile
    var payReportBean: PayReportBean? = PayReportBean()

    /**
     * 获取商品信息列表
     */
    val productInfo: RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { upstream ->

            upstream.flatMap {
                // An error in the response is rethrown so that onErrorReturn below turns it into
                // an error PayResult.
                com.github.norderel.android.aimee.business.AimeeBusiness(PayApiClient.getProductInfoList())
                        .observeWithRetry(false).map { r ->
                            r.error?.let { throw it }
                            // A data object of another type throws ClassCastException here, which
                            // ends up as an error PayResult as well.
                            val item = r.data as NewProductInfo
                            val newInfo = ProductInfoMapper.mapper(item)
                            // Keeps only rewards of type "3" and removes duplicates; rewards
                            // ("3","a"), ("3","a"), ("2","b") give ["a"].
                            newInfo.rewardVideos = ArrayList()
                            item.rewardList?.forEach {
                                if (it.rewardType == "3") {
                                    if (!newInfo.rewardVideos.contains(it.rewardId)) {
                                        newInfo.rewardVideos.add(it.rewardId)
                                    }
                                }
                            }
                            newInfo
                        }
            }.map {
                // The product is stored as a side effect before Ready is emitted, so later GetQr
                // events can match against it.
                product = it
                PayResult(error = null, purchase = PayState.Ready)
            }.onErrorReturn {
                PayResult(it, purchase = null)
            }.retry(2)



        }

    /**
     * Handles SPay state changes and SPay loading; distinctUntilChanged drops a result equal to
     * the previous one.
     */
    val mergeLogic: RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { upstream ->
            upstream.map {
                when (it) {
                    is SingleBuyEvent.SPayChange -> {

                        // The state is worked out synchronously from the event's SPay, the movie
                        // type and the user's membership.
                        doSPayChange(it)
                    }
                    is SingleBuyEvent.GetSPayData -> {

                        GLog.infoDetail("GetSPayData === 获取SPay信息")
                        //总是触发重新获取数据
                        disposables.add(CommonApiClient.doSpayRequest(
                                vId = it.vid,
                                vType = it.vType,
                                epId = it.epId
                        ).subscribe {
                            //获取数据成功
                            (it?.data as SPay?)?.let { data ->
                                sPay.postValue(data)
                            }
                        })
                        // An empty result is emitted at once, so the UI waits on the sPay LiveData
                        // instead.
                        PayResult.empty()

                    }
                    else -> {
                        PayResult.empty()
                    }
                }
            }.distinctUntilChanged().onErrorReturn {
                PayResult(it, null)
            }
        }

    /**
     *  状态改变
     */
    internal fun doSPayChange(it: SingleBuyEvent.SPayChange): PayResult {
        GLog.infoDetail("isVipSuper:${UserAccountManager.getInstance().isSvipLevelOne} " +
                "intent.sPay.playType:${it.sPay.playType}")
        // Super-VIP users are checked against a list of playType values; other users depend only
        // on whether playType is -1.
        when (UserAccountManager.getInstance().isSvipLevelOne) {
            true -> {
                GLog.infoDetail("intent.sPay.playType:" + it.sPay.playType)
                // A null movie turns into the string "null", which matches no branch and falls
                // through to the error at the end.
                when (movie?.type.toString()) {
                    "1" -> {
                        // For type "1", playType -1, 0 or 1 gives Single and 2, 3 or 4 gives
                        // Ready; any other value falls through to the error.
                        when (it.sPay.playType) {
                            -1, 0, 1 -> {
                                return PayResult(error = null,
                                        purchase = PayState.Single)
                            }

                            2, 3, 4 -> {
                                return PayResult(error = null,
                                        purchase = PayState.Ready)
                            }
                        }
                    }
                    "5" -> {
                        // For type "5", only 5 or 6 gives Ready; for example playType 3 falls
                        // through to the error.
                        when (it.sPay.playType) {
                            -1, 0, 1 -> {
                                return PayResult(error = null,
                                        purchase = PayState.Single)
                            }
                            5, 6 -> {
                                return PayResult(error = null,
                                        purchase = PayState.Ready)
                            }

                        }

                    }
                }
            }

            // For users who are not super-VIP, playType -1 gives Single and any other value gives
            // Ready, for both movie types.
            false -> when (movie?.type.toString()) {
                "1" -> {
                    return   PayResult(null,
                    if (it.sPay.playType == -1) {
                        PayState.Single
                    } else {
                        PayState.Ready
                    })
                }
                "5" -> {
                    return   PayResult(null,
                    if (it.sPay.playType == -1) {
                        PayState.Single
                    } else {
                        PayState.Ready
                    })
                }
            }
        }
        // Reached when the movie type is neither "1" nor "5", or when a super-VIP user's playType
        // is not listed above.
        return PayResult(Exception("no superVIP, no SPayType."), null)
    }

    /**
     * 显示二维码
     */
    val showQr: RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { upstream ->
        upstream.map {
            when (it) {
                /*是否显示二维码的具体状态*/
                is SingleBuyEvent.ShowQr -> PayResult(null, PayState.ShowQr(it.qr))
                /*重试关闭*/
                is SingleBuyEvent.Retry -> PayResult(null, PayState.Hide)
                /*其他情况默认关闭*/
                else -> PayResult(null, PayState.ShowQr(null))
            }
        }

    }

    /**
     * 获取二维码
     */
    fun getQr(qrResult:MakeHxQr.QrResultCallback, subject: PublishSubject<SingleBuyEvent>):
            RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { upstream ->
        upstream.doOnNext {
            GLog.infoDetail("it:$it")
        }.filter {
            // Only GetQr events with a pid pass; the debounce keeps just the last of several
            // requests made within 200 ms.
            it is SingleBuyEvent.GetQr && !it.pid.isNullOrEmpty()
        }.debounce(200, TimeUnit.MILLISECONDS).flatMap {
            when (it) {
                is SingleBuyEvent.GetQr -> {
                    // Retry is pushed back into the subject first, so showQr emits Hide while the
                    // new order is being created.
                    subject.onNext(SingleBuyEvent.Retry)

                    payReport = PayReport()
                    /*用户id*/
                    payReport.userId = UserAccountManager.getInstance().userId2.toString()
                    // A pid equal to the membership product id is reported with that product's
                    // billing interval and price and no movie.
                    if (it.pid == product?.id) {
                        /*购买类型*/
                        payReport.type = product?.billinginterval
                        /*购买价格*/
                        payReport.amountPaid = product?.price
                        /*视频单片信息*/
                        payReport.movie = null
                    } else {
                        payReport.productType = "5"
                        /*购买价格*/
                        when (it.pid?.toInt()) {
                            // The price comes from matching the pid against the SPay entries; pid
                            // "12" with vip id 12 takes the vip price. With no match, amountPaid
                            // stays unset. A non-numeric pid throws in toInt and reaches
                            // onErrorReturn.
                            sPay.value?.noVip?.id -> {
                                payReport.amountPaid = sPay.value?.noVip?.getPrice()
                            }
                            sPay.value?.vip?.id -> {
                                payReport.amountPaid = sPay.value?.vip?.getPrice()
                            }

                        }
                        /*视频单片信息*/
                        payReport.movie = PayMovieReport().apply {
                            vid = movie?.vid
                            v_type = movie?.type?.toString()
                        }
                    }
                    // Membership products of type 9 use the upgrade request and other membership
                    // products the normal one; single titles send sPay, the movie and it.more. The
                    // movie id and type come from AppConfig in every case.
                    com.github.norderel.android.aimee.business.AimeeBusiness(
                            if (it.pid == product?.id) {
                                if (product?.type == 9) {
                                    /*
                                    * 注：单买时的默认产品id，升级的vip时用。
                                    * */
                                    DefaultPayOrderApiClient.doUpgradePrePayOrderRequest(it.pid,
                                            AppConfig.getInstance().movie?.id,AppConfig.getInstance().movie?.type?.toString(), product?.discountId,payReportBean)
                                }else{
                                    DefaultPayOrderApiClient.doPrePayOrderRequest(it.pid,
                                            AppConfig.getInstance().movie?.id,AppConfig.getInstance().movie?.type?.toString(), product?.discountId,payReportBean)
                                }
                            } else {
                                DefaultPayOrderApiClient.doSinglePrePayOrderRequest(it.pid,
                                        AppConfig.getInstance().movie?.id,AppConfig.getInstance().movie?.type?.toString(), sPay.value, movie, it.more, product?.discountId,payReportBean)
                            }
                    ).observeWithRetry(false).map { r ->
                        if (r.error != null) {
                            // On failure the QR is hidden through the subject and the error is
                            // emitted.
                            subject.onNext(SingleBuyEvent.ShowQr(null))
                            return@map PayResult(error = r.error, purchase = null)
                        }
                        val order = r.data as PrePayOrderResponse
                        // orderNos keeps the last 10 order numbers, so polling still finds a
                        // payment for a QR that has since been replaced.
                        orderNo = order.orderNo
                        orderNos.add(order.orderNo)
                        payReport.orderId = orderNo

                        this.qrResult =qrResult
                        // The QR is delivered through the callback, so the stream itself emits
                        // only an empty result.
                        MakeHxQr.instance.loadPayQr(order, 300, qrResult)
                        return@map PayResult.empty()
                    }
                }
                else -> {
                    Observable.just(PayResult(null, PayState.Hide))
                }
            }
        }.onErrorReturn {
            // After this fallback the stream completes, so later GetQr events on it are no longer
            // handled.
            GLog.errorWithThrowable(it.message, it)
            subject.onNext(SingleBuyEvent.ShowQr(null))
            PayResult(it, purchase = null)
        }

    }

    /**
     * 检测支付结果
     */
    val checkPayResult: RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { 
        // Each upstream event triggers one poll, but only while an order exists and its QR is
        // shown.
        upstream ->
        upstream.filter {
            //二维码已经显示
            orderNo != null && qrIsShow
        }.flatMap {
            // All remembered orders are checked in one request.
            com.github.norderel.android.aimee.business.AimeeBusiness(PayApiClient.checkOrders(orderNos))
                    .observeWithRetry(false).map { a ->
                        /*支付确认*/

                        if (a != null) {
                            // A scanned but unpaid order only notifies the QR callback.
                            if (OrderResult.isScanned(a.code))
                            {
                                qrResult?.onScanned()

                                return@map PayResult.empty()
                            }

                            // A response without an error counts as payment success: user info is
                            // refreshed, the payment is reported and the state is reset.
                            if (a.error == null) {
                                UserAccountManager.getInstance().fetchUserInfoWithListener("single_buy_view",null)
                                /**
                                 * 支付成功
                                 */
                                //打点
                                try {
                                    val order = a.data as NewCheckOrder?
                                    if (lastPayType == 0 && order != null) {
                                        StringConstants.emptyLabel = "1"
                                        StringConstants.emptyText = order.orderNo
                                    }
                                    if (order != null) {
                                        // The order's payTime is used when present, otherwise the
                                        // current time.
                                        payReport.payTime = order.payTime?.toLong()
                                                ?: System.currentTimeMillis()
                                    } else {
                                        payReport.payTime = System.currentTimeMillis()
                                    }
                                    // Reporting failures are caught, so a success result is still
                                    // emitted.
                                    LaunchRouter.getPaySdk()?.send(payReport)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Clearing orderNo stops polling until the next GetQr; orderNos is
                                // not cleared.
                                payReport = PayReport()
                                //重置
                                orderNo = null
                                GLog.infoDetail("playType:" + sPay.value?.playType + " lastPayType:$lastPayType")
                                // The second flag is true only when lastPayType is 1.
                                return@map PayResult(null, PayState.GetPayResult(true,
                                        lastPayType == 1))
                            }
                            // An error response is only logged, and polling goes on with the next
                            // event.
                            GLog.infoDetail("message:${a.error?.message} nowOrderNo:$orderNo")
                        }
                        return@map PayResult.empty()

                    }
        }.onErrorReturn {
            // Errors become an empty result, and results are delivered on the main thread.
            GLog.error("error:${it.message}")
            return@onErrorReturn PayResult.empty()
        }.observeOn(AndroidSchedulers.mainThread())

    }


    /**
     *
     * Transformer
     *
     * 防抖
     */
    val refreshLogic: RxTransformer<SingleBuyEvent, PayResult> = RxTransformer { upstream ->
        upstream.debounce(500, TimeUnit.MILLISECONDS).map {
            // A burst of events gives one Refresh, emitted 500 ms after the last event of the
            // burst.
            PayResult(null, PayState.Refresh)
        }.onErrorReturn {
            return@onErrorReturn PayResult.empty()
        }.observeOn(AndroidSchedulers.mainThread())
    }

    override fun onCleared() {
        // Cancels any SPay request still running when the ViewModel is destroyed.
        disposables.clear()
        super.onCleared()
    }
}
