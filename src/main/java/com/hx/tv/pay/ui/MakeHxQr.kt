package com.hx.tv.pay.ui

import io.reactivex.disposables.CompositeDisposable

/**
 * Makes the pay QR codes. release() stops the jobs still running, when the app closes.
 */
class MakeHxQr private constructor() {
    private val jobs = CompositeDisposable()

    fun release() {
        jobs.clear()
    }

    companion object {
        val instance: MakeHxQr by lazy { MakeHxQr() }
    }
}
