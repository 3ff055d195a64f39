/*
 * Gathers device, package, build and account details into a ClientInfo and a UserInfo. It picks an
 * environment label from the QA flag and the stored server brand, then makes a single
 * ReportSdk.report call with them. Account state such as login, VIP level and report corn is read
 * from UserAccountManager at the moment run() executes.
 */
package com.hx.tv.common.task

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import app.report.ReportSwitches
import app.tv.AppConfig
import com.hx.report.ReportSdk
import com.hx.report.bean.ClientInfo
import com.hx.report.bean.UserInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.util.DeviceInfo2
import com.hx.tv.common.util.HXDeviceUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ReportTask(val context: Application) : Runnable {

    /**
     * Returns "" when the package lookup throws, which leaves the version below as just "." plus
     * the source id.
     */
    private fun getVersionName(context: Context): String? {
        var versionName = ""
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
        }
        return versionName
    }

    override fun run() {
        val clientInfo = ClientInfo()
        clientInfo.ud = HXDeviceUtils.obtainUdid()
        clientInfo.uv = CommonApiClient.REPORT_UV
        // Example: versionName "2.1" and cachedSourceId "7" give "2.1.7".
        clientInfo.version = this.getVersionName(context) + "." + AppConfig.cachedSourceId
        clientInfo.platform = "8"
        clientInfo.source = AppConfig.cachedSourceId
        clientInfo.packageX = clientInfo.source
        clientInfo.terminal = "0"
        clientInfo.brand = DeviceInfo2.getBrand() + " " + DeviceInfo2.getModel()
        // Example: SDK 28 with release "9" gives "28&9".
        clientInfo.sys_ver = Build.VERSION.SDK_INT.toString() + "&" + Build.VERSION.RELEASE

        val userInfo = UserInfo()
        // A logged-out user leaves uid and isvip at the UserInfo defaults. Level one is checked
        // first, so a user with both levels reports "1".
        if (UserAccountManager.getInstance().isLoggedIn) {
            userInfo.uid = UserAccountManager.getInstance().userId2.toString()
            if (UserAccountManager.getInstance().isSvipLevelOne) {
                userInfo.isvip = "1"
            } else if (UserAccountManager.getInstance().isSvipLevelTwo) {
                userInfo.isvip = "2"
            } else {
                userInfo.isvip = "0"
            }
        }

        // A QA server always reports "qa". Otherwise "CIBN" maps to "cibntv" and "BESTV" maps to
        // "bestv", and any other brand falls back to "qa".
        val env = if (HostConfig.isQaServer()) {
            "qa"
        } else {
            if ("CIBN" == AppSettings.getInstance().serverBrand) {
                "cibntv"
            } else if ("BESTV" == AppSettings.getInstance().serverBrand) {
                "bestv"
            } else {
                "qa"
            }
        }
        // The flag argument is true only when not on a QA server. The last argument is the report
        // corn value that PListTask stores from its response.
        ReportSdk.instance
            .report(
                context, clientInfo, userInfo, ReportSwitches(), !HostConfig.isQaServer(), env,
                UserAccountManager.getInstance().getReportCorn()
            )
    }

}
