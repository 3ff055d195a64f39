package com.hx.tv.common.task

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import startup.LaunchTask

class ARouterTask(val context: Application) : LaunchTask() {
    override fun run() {
        // This host can't scan the app's dex for the generated route classes, so they are
        // registered by name before init looks up its interceptor service.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (name in arrayOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$garlatia", "Providers\$\$garlatia", "Root\$\$huanxiquery")) {
            val className = "com.alibaba.android.arouter.routes.ARouter\$\$$name"
            // A module with no routes of a kind has no such class.
            if (runCatching { Class.forName(className) }.isSuccess) {
                register.invoke(null, className)
            }
        }
        ARouter.init(context)
    }

    /**
     * Routing calls need ARouter.init to have run first, so this task is marked to be waited for.
     */
    override fun needWait(): Boolean {
        return true
    }
}
