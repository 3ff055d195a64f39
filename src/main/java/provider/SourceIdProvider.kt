package provider

import android.content.Context
import com.hx.tv.common.BaseApplication

/**
 * The source id of the build, for installs whose manifest names no channel.
 */
object SourceIdProvider {
    fun getSourceId(context: Context): String? {
        return (context.applicationContext as? BaseApplication)?.getSourceId()
    }
}
