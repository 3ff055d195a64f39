package com.hx.tv.common.task

import android.app.Application
import com.hx.tv.common.a_2
import com.networkbench.agent.impl.NBSAppAgent

class NBSAppTask constructor(val context: Application) : Runnable {
    override fun run() {
        // The agent is started only when a_2.d() returns false; otherwise nothing runs.
        if (!a_2.d()) {
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true)
                .startInApplication(context)
        }
    }
}
