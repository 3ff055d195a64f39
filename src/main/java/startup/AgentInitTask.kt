/*
 * Starts the performance agent for the application only when the app is not on the QA server, and
 * tags sessions with the logged-in user's id. preRunMethod and sufRunMethod wrap this work.
 */
package startup

import android.app.Application
import app.tv.AppConfig
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import kotlin.jvm.Transient

@NBSInstrumented
class AgentInitTask(val context: Application) : Runnable {
    @Transient
    @JvmField
    var nbsHandler: NBSRunnableInspect = NBSRunnableInspect()

    override fun run() {
        NBSRunnableInstrumentation.preRunMethod(this)
        // On the QA server nothing is configured, so the agent never starts and no user id is set.
        if (!HostConfig.isQaServer()) {
            NBSAppAgent.setLicenseKey(newKey)
                .setRedirectHost("wkrd.tingyun.com")
                .setChannelID(AppConfig.sourceId)
                .start(context)
            // The user id is set only after the agent has started and only when a user is logged
            // in. userId2 is converted to a string.
            if (UserAccountManager.getInstance().isLoggedIn()) {
                NBSAppAgent.setUserIdentifier(UserAccountManager.getInstance().userId2.toString())
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this)
    }


    private val newKey: String = "YOUR_TINGYUN_LICENSE_KEY";

    private val oldKey: String = "YOUR_OLD_TINGYUN_LICENSE_KEY"
}
