package startup

import com.hx.tv.common.util.HXDeviceUtils

/**
 * Hands the running application to HXDeviceUtils, which finds it by itself when given none, so
 * that its activity tracking starts with the app.
 */
class CoreInitTask : LaunchTask() {
    override fun run() {
        HXDeviceUtils.updateApplication(null)
    }
}
