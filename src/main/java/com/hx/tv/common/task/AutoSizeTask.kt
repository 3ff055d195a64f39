/*
 * Sets up AutoSize with multi-process support and a 960×540 design size, scaling both dp and the
 * mm subunit, so layouts are sized relative to that design canvas; startup waits for it.
 */
package com.hx.tv.common.task

import android.content.Context
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import startup.LaunchTask

class AutoSizeTask(val context: Context) : LaunchTask() {
    override fun run() {
        AutoSize.initCompatMultiProcess(context)
        AutoSizeConfig.getInstance().unitsManager
            .setSupportDP(true).setDesignSize(960f, 540f)
            .setSupportSubunits(Subunits.MM)
    }

    override fun needWait(): Boolean {
        return true
    }
}
