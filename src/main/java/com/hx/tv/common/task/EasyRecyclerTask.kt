/*
 * Registers a log callback with EasyRecyclerView when run, routing its debug and error messages to
 * Logger; needWait always reports true.
 */
package com.hx.tv.common.task

import android.app.Application

import com.misalia.android.easyrecyclerview.EasyRecyclerView

import com.github.norderel.android.logger.Logger

import config.EasyRecyclerConfig

import logging.LogCallback

import tasks.Task

class EasyRecyclerTask(val context: Application): Task() {
    override fun run() {
        // The callback goes in through a built EasyRecyclerConfig, which is what logException
        // receives.
        EasyRecyclerView.logException(EasyRecyclerConfig.Builder().setLogCallback(object : LogCallback {
            override fun logD(msg: String) {
                Logger.debug(msg)
            }

            override fun logE(msg: String) {
                Logger.e(msg)
            }

            // This overload also passes the throwable, so Logger gets the stack trace with the
            // message.
            override fun logE(msg: String, tr: Throwable) {
                Logger.e(msg, tr)
            }
        }).build())
    }

    override fun needWait(): Boolean {
        return true
    }
}
