package com.hx.tv.pay.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.hx.tv.pay.model.PrePayOrderResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import qrcode.QrCodeEncoder

/**
 * Makes the pay QR codes. release() stops the jobs still running, when the app closes.
 */
class MakeHxQr private constructor() {
    private val jobs = CompositeDisposable()

    /**
     * What a pay QR tells its screen: the code made (null when it could not be made) for the
     * product the order was placed for, and the order's later states.
     */
    interface QrResultCallback {
        fun onPaySuccess()
        fun onPayNoResult()
        fun onPayFailed()
        fun onQrCreated(bitmap: Bitmap?, productId: String?)
        fun onScanned()
    }

    /**
     * Encodes the order's QR data in a square of size pixels off the main thread and hands the
     * bitmap to the callback on the main thread.
     */
    fun loadPayQr(order: PrePayOrderResponse, size: Int, callback: QrResultCallback) {
        jobs.add(Single.fromCallable { QrCodeEncoder.encode(order.qrCodeData, size, Color.BLACK) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onQrCreated(it, order.productSelectedId) },
                { callback.onQrCreated(null, order.productSelectedId) }))
    }

    fun requestQr(order: PrePayOrderResponse, size: Float, callback: QrResultCallback) {
        loadPayQr(order, size.toInt(), callback)
    }

    fun release() {
        jobs.clear()
    }

    companion object {
        val instance: MakeHxQr by lazy { MakeHxQr() }
    }
}
