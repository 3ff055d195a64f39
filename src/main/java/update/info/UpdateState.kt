/*
 * Immutable update result; every field defaults, and Java reads forced through isForced().
 */
package update.info

import com.hx.tv.common.bean.UpdateInfoBean

class UpdateState (
    val updateInfo: UpdateInfoBean? = null,
    @get:JvmName("isForced") val forced: Boolean = false,
    val downloadUrl: String ?= null,
)
