/*
 * Switches which of two activity components is enabled, for the BESTV or CIBN environment, through
 * PackageManager, keeping both class names in companion fields. applyEnv fills those names, then
 * enables one component and disables the other. disableRedundantActivity disables the stored name
 * again, but only after setChecked(true) has been called. The fields are plain companion state
 * that starts as empty names and false.
 */
package app.tv

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

class ComponentState {
    companion object ComponentSwitcher {
        private var disabledActivity = ""
        private var enabledActivity = ""
        private var checked = false

        val isChecked: Boolean
            get() = checked

        fun getDisabledActivity(): String = disabledActivity

        fun setDisabledActivity(value: String) {
            disabledActivity = value
        }

        fun getEnabledActivity(): String = enabledActivity

        fun setEnabledActivity(value: String) {
            enabledActivity = value
        }

        fun applyEnv(context: Context, env: String) {
            if (env == "BESTV") {
                setDisabledActivity("com.hx.tv.ui.activity.cibn")
                setEnabledActivity("com.hx.tv.ui.activity.bestv")
            } else {
                // Any env other than BESTV or CIBN returns before the package manager is touched,
                // leaving the stored names as they were.
                if (env != "CIBN") return
                setDisabledActivity("com.hx.tv.ui.activity.bestv")
                setEnabledActivity("com.hx.tv.ui.activity.cibn")
            }

            try {
                val pm = context.packageManager
                // Enabling comes first, so the two components are never both disabled between the
                // calls. DONT_KILL_APP keeps the running process alive through both changes.
                pm.setComponentEnabledSetting(
                    ComponentName(context, getEnabledActivity()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                pm.setComponentEnabledSetting(
                    ComponentName(context, getDisabledActivity()),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun disableRedundantActivity(context: Context) {
            val shouldDisable = isChecked
            // Unlike applyEnv, this path has no try/catch, so an exception from
            // setComponentEnabledSetting reaches the caller.
            if (!shouldDisable) return

            val pm = context.packageManager
            pm.setComponentEnabledSetting(
                ComponentName(context, getDisabledActivity()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }

        fun setChecked(checked: Boolean) {
            ComponentSwitcher.checked = checked
        }
    }
}
