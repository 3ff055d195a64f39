/*
 * Initializes one of two SDKs, chosen by the server brand stored in AppSettings. The
 * instrumentation calls wrap this work.
 */
package startup

import android.app.Application
import app.tv.AppConfig
import cn.cibntv.terminalsdk.TerminalsSdk
import com.lanvezo.ott.auth.AuthSdk
import com.hx.tv.common.AppSettings
import com.hx.tv.common.util.GLog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import kotlin.jvm.Transient

@NBSInstrumented
class SdkInitTask(val context: Application) : Runnable {
    @Transient
    @JvmField
    var nbsHandler: NBSRunnableInspect = NBSRunnableInspect()

    override fun run() {
        NBSRunnableInstrumentation.preRunMethod(this)
        // The brand is logged first, so the log shows which branch was taken.
        GLog.e("GarlatiaSettings.getInstance().serverString:"+AppSettings.getInstance().serverBrand)
        // The match is exact and case-sensitive. The literal is on the left, so a null brand fails
        // the check. Any other brand initializes neither SDK.
        if ("BESTV" == AppSettings.getInstance().serverBrand){
            AuthSdk.init(context, false)
        }else if ("CIBN" == AppSettings.getInstance().serverBrand){
            TerminalsSdk.getInstance().init(context, AppConfig.cachedSourceId)
        }
        NBSRunnableInstrumentation.sufRunMethod(this)
    }
}
