package com.hx.tv.common.task

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import startup.LaunchTask

class ARouterTask(val context: Application) : LaunchTask() {
    override fun run() {
        ARouter.init(context)
    }

    /**
     * Routing calls need ARouter.init to have run first, so this task is marked to be waited for.
     */
    override fun needWait(): Boolean {
        return true
    }
}
