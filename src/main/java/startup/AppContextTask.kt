/*
 * A LaunchTask that holds the Application, and whose run does no work.
 */
package startup

import android.app.Application
import startup.LaunchTask

class AppContextTask(val context: Application) : LaunchTask() {
    override fun run() {
    }

}
