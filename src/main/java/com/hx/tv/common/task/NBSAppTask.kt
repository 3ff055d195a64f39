package com.hx.tv.common.task

import android.app.Application
import com.hx.tv.common.HostConfig
import com.networkbench.agent.impl.NBSAppAgent

class NBSAppTask constructor(val context: Application) : Runnable {
    override fun run() {
        // The agent is started only off the QA server; otherwise nothing runs.
        if (!HostConfig.isQaServer()) {
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true)
                .startInApplication(context)
        }
    }
}
