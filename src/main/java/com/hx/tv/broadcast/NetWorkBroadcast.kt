/*
 * Turns connectivity-change broadcasts into app-wide state. Each handled change sets
 * AppConfig.ready and posts a NetWorkEvent on the default EventBus. The companion keeps one lazily
 * built receiver, and register and unregister both use it. A later unregister therefore removes
 * the same object that register added.
 */
package com.hx.tv.broadcast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.tv.AppConfig
import app.toast.ToastUtils
import app.util.NetworkStateUtils as NetworkUtils2
import update.info.NetWorkEvent
import com.hx.tv.common.util.GLog
import org.greenrobot.eventbus.EventBus

/**
 * @Desc:网络连接状态变化广播接收者
 */

class NetWorkBroadcast : BroadcastReceiver() {


    companion object {

        /**
         * 获取广播实例
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetWorkBroadcast() }


        /**
         * 注册广播
         * @param context Context
         */
        @SuppressLint("WrongConstant")
        fun register(context: Context?) {
            // On Android 14 (UPSIDE_DOWN_CAKE) and later, runtime-registered receivers take an
            // explicit export flag. Exported lets broadcasts sent from outside the app reach the
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context?.registerReceiver(
                    instance,
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                // On older releases the two-argument overload is used, which takes no export flag.
                context?.registerReceiver(instance, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            }
        }

        /**
         * 销毁广播
         * @param context Context
         */
        fun unregister(context: Context?) {
            // unregisterReceiver throws when this receiver is not registered, such as on a second
            // unregister or without an earlier register. The exception is only printed.
            try {
                context?.unregisterReceiver(instance)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        GLog.infoDetail("receive broadcast:" + intent.action)
        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            // Type 0 counts as a disconnect: ready is set to false and a false event is posted.
            // Types 1 through 5 all mark the network ready and post a true event. Any other value
            // changes nothing and posts nothing.
            when (NetworkUtils2.getNetworkType(context)) {
                0 -> {
                    GLog.infoDetail("不知名的网络连接。")
                    // The toast is skipped when context is null, but the state update and the
                    // event still happen.
                    context?.let { ToastUtils.showShort(it, "网络连接断开") }
                    AppConfig.ready = false
                    EventBus.getDefault().post(NetWorkEvent(false))
                }

                1 -> {
                    GLog.infoDetail("网络连接.")
                    AppConfig.ready = true
                    EventBus.getDefault().post(NetWorkEvent(true))
                }

                2 -> {
                    GLog.infoDetail("网络连接.")
                    AppConfig.ready = true
                    EventBus.getDefault().post(NetWorkEvent(true))
                }

                3 -> {
                    GLog.infoDetail("网络连接.")
                    AppConfig.ready = true
                    EventBus.getDefault().post(NetWorkEvent(true))
                }

                4 -> {
                    GLog.infoDetail("网络连接.")
                    AppConfig.ready = true
                    EventBus.getDefault().post(NetWorkEvent(true))
                }

                5 -> {
                    GLog.infoDetail("网络连接.")
                    AppConfig.ready = true
                    EventBus.getDefault().post(NetWorkEvent(true))
                }

                else -> {}
            }
        }
    }

}
