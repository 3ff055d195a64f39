/*
 * Serves as the base for payment-result screens. On finish, if the application has no main
 * activity and extra_exit was not "1", it first opens the menu screen on playroom. Subclasses
 * receive payment query results through onResult.
 */
package com.hx.tv.pay.ui.activity

import android.content.Intent
import android.os.Bundle
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity
import com.hx.tv.common.util.GLog

/**
 * 支付结果 基类
 */
abstract class PayBaseActivity : GarlatiaSinglePaneDarkActivity() {
    var exit = true

    override fun finish() {
        if ((application as BaseApplication).mainActivity == null) {
            if (!exit) {
                GLog.infoDetail("start MainActivity with MENU_PLAYROOM.")
                LaunchRouter.openMenuActivity(this, "playroom")
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra leaves exit true, so finish opens no menu.
        exit = intent?.getStringExtra("extra_exit")?.equals("1") ?: true
    }

    /**
     * 查询到支付结果
     */
    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent? = null)

}
