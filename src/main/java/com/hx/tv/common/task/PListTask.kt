/*
 * Fetches two remote configuration payloads, both parsed as PList, and copies their non-null
 * fields into the shared AppSettings, UserAccountManager and AppConfig singletons. run() sends the
 * global request and then the default-setting request, each through a BaseBusiness with its own
 * BusinessCallback. The two responses are handled independently, and this code does not fix which
 * arrives first. The global response can also switch the stored server brand between "CIBN" and
 * "BESTV" and re-apply it through ComponentState. It decides whether to fetch privacy-agreement
 * update info, and each of its outcomes ends by invoking updateMethod once.
 */
package com.hx.tv.common.task

import android.app.Activity
import app.callback.BusinessCallback
import app.tv.AppConfig
import app.tv.ComponentState
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.business.BaseBusiness
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.AppSettings
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.api.AppApiClient
import com.hx.tv.common.bean.DefaultBean
import com.hx.tv.common.bean.UpdateAboutBean
import com.hx.tv.common.model.PList
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.util.GLog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import response.ApiResponse

@NBSInstrumented
class PListTask(val context: Activity) : Runnable {

    /**
     * Notified when handling of the global request finishes, whether it succeeded or failed. Set
     * it before run(): the global listener reads this property when it fires, and
     * startUpdateRequest receives its value at call time.
     */
    var updateMethod: (() -> Unit)? = null

    /**
     * Stores the privacy-agreement update info from the given URL. The need-update flag is raised
     * only when the response version is greater than the stored one, and this method never sets it
     * back to false. Example: stored 3 and response 4 sets the flag and stores 4. Stored 4 and
     * response 4 leaves the flag as it was.
     */
    private fun startUpdateRequest(privacyAgreementUpdateUrl: String, updateMethod: (() -> Unit)?) {
        val updateUrlBusiness = BaseBusiness(AppApiClient.doUpdateAbout(privacyAgreementUpdateUrl))
        updateUrlBusiness.setListener(object : BusinessCallback {
            override fun onResultBusiness(action: String, business: ApiResponse) {
                val updateAboutBean = business.data as UpdateAboutBean?
                val version = updateAboutBean?.version ?: -1
                if (version > (AppSettings.getInstance().updateAboutVersion)) {
                    AppSettings.getInstance().setNeedUpdateAbout(true)
                }
                // The version, message and title are stored even when the version is lower or -1,
                // so the next comparison is made against this value.
                AppSettings.getInstance().setUpdateAboutVersion(version)
                AppSettings.getInstance().setUpdateAboutMessage(updateAboutBean?.message)
                AppSettings.getInstance().setUpdateAboutTitle(updateAboutBean?.title)
                // Called on success and on error (below), so the caller hears back either way.
                updateMethod?.invoke()
            }

            override fun onStartBusiness(action: String) {
            }

            override fun onErrorBusiness(action: String, error: AimeeException) {
                updateMethod?.invoke()
            }
        })
        // Starts the request; the listener has to be set first or the result is not handled.
        updateUrlBusiness.refresh()
    }

    override fun run() {
        val business = BaseBusiness(
            AimeeApiDataSourceByRetrofit(
                AppApiClient.appApi.getGlobalRequest(), clazz = PList::class.java
            )
        )
        business.setListener(object : BusinessCallback {
            override fun onStartBusiness(action: String) {
            }

            // Each field is applied only when present, so a partial response keeps the earlier
            // values for any missing keys.
            override fun onResultBusiness(action: String, business: ApiResponse) {
                val pList = business.data as PList?
                if (pList?.bestAuthenfailedcallfin != null) {
                    UserAccountManager.getInstance().setBestAuth(pList.bestAuthenfailedcallfin)
                }
                if (pList?.isShowDocumentary != null) {
                    UserAccountManager.getInstance().setShowDocumentary(pList.isShowDocumentary)
                }
                if (pList?.isGrey != null) {
                    UserAccountManager.getInstance().setBlackMode(pList.isGrey)
                }
                if (pList?.isShowLog != null) {
                    AppConfig.logLevel = pList.isShowLog
                }

                if (pList?.h5Page != null) {
                    UserAccountManager.getInstance().setH5Page(pList.h5Page)
                }
                if (pList?.playRoomBlack != null) {
                    UserAccountManager.getInstance().setPlayRoomBlack(pList.playRoomBlack)
                }
                if (pList?.documentaryBlack != null) {
                    UserAccountManager.getInstance().setDocumentaryBlack(pList.documentaryBlack)
                }
                // An empty string counts as absent and keeps the current defaultPosterUrl.
                if (pList?.payPageBackground != null && pList.payPageBackground.isNotEmpty()) {
                    AppConfig.defaultPosterUrl = pList.payPageBackground
                }
                // Parses reportCorn into launchCount and persists it. "12" stores 12; a
                // non-numeric value such as "x" falls back to 0, and that 0 is still stored.
                if (pList?.reportCorn != null && pList.reportCorn.isNotEmpty()) {
                    try {
                        AppConfig.launchCount = pList.reportCorn.toInt()
                    } catch (ignore: Exception) {
                        AppConfig.launchCount = 0
                    }
                    UserAccountManager.getInstance().setReportCorn(AppConfig.launchCount)
                }
                // Wrapped so that a serialization failure in this log line cannot abort the rest
                // of the handler.
                try {
                    GLog.e(("pList.CIBN:" + JSON.toJSONString(pList?.CIBN)) + (" GarlatiaSettings.getInstance().serverString:" + AppSettings.getInstance().serverBrand))
                } catch (ignored: Exception) {
                }

                // Brand switching depends on the build flavour. For "besTv": a source id found in
                // the CIBN list switches a "BESTV" brand to "CIBN", and a listed id under any
                // other brand is left alone. An unlisted id reverts a "CIBN" brand to "BESTV".
                // Example: sourceId "7", CIBN ["7"], brand "BESTV" gives "CIBN".
                if ("besTv" == (context.application as? BaseApplication)?.getFlavourServer()) {
                    GLog.e("set in it..")
                    // The `== true` comparison treats a null CIBN list as "not listed".
                    if (pList?.CIBN?.contains(AppConfig.sourceId)==true &&
                        "BESTV" == AppSettings.getInstance().serverBrand
                    ) {
                        AppSettings.getInstance().setServerName("CIBN")
                        // The server name is stored before the environment is applied, so both
                        // carry the same brand.
                        ComponentState.applyEnv(context, "CIBN")
                    } else if (pList?.CIBN?.contains(AppConfig.sourceId)==true) {
                    } else if ("CIBN" == AppSettings.getInstance().serverBrand) {
                        AppSettings.getInstance().setServerName("BESTV")
                        ComponentState.applyEnv(context, "BESTV")
                    }
                } else if ("CIBN" == (context.application as? BaseApplication)?.getFlavourServer() ||
                    "_qa" == (context.application as? BaseApplication)?.getFlavourServer()
                ) {
                    // Mirror of the branch above for the "CIBN" and "_qa" flavours, using the BSTV
                    // list. A listed sourceId "19" fails the first condition but matches the empty
                    // middle branch, so it keeps its current brand.
                    if (pList?.BSTV?.contains(AppConfig.sourceId)==true &&
                        "CIBN" == AppSettings.getInstance().serverBrand && AppConfig.sourceId != "19"
                    ) {
                        AppSettings.getInstance().setServerName("BESTV")
                        ComponentState.applyEnv(context, "BESTV")
                    } else if (pList?.BSTV?.contains(AppConfig.sourceId)==true) {
                    } else if ("BESTV" == AppSettings.getInstance().serverBrand) {
                        AppSettings.getInstance().setServerName("CIBN")
                        ComponentState.applyEnv(context, "CIBN")
                    }
                }

                if (pList?.sendMediaType != null) {
                    // Only "1" turns sniffing on; any other non-null value turns it off.
                    AppConfig.sniffing = pList.sendMediaType == "1"
                }

                // The "1" check also makes pList non-null here. On this path updateMethod is not
                // called directly; startUpdateRequest calls it once its own request completes.
                if ("1" == pList?.privacyAgreementOpen) { //版本隐私更新对话框拉取
                    startUpdateRequest(pList.privacyAgreementUpdateUrl, updateMethod)
                } else {
                    updateMethod?.invoke()
                }

                val definiteList = pList?.definiteList
                // An empty list counts as missing, so the stored definite list is replaced only by
                // a non-empty one.
                val needRefreshDefaultMedia = pList != null && (definiteList != null) && !definiteList.isEmpty()

                if (needRefreshDefaultMedia) {
                    GLog.e("pList?.definiteList:" + JSON.toJSONString(definiteList))
                    AppSettings.getInstance().setDefiniteBeanList(definiteList)
                }

                val definite4k = pList?.definite4k
                // A whitelisted host always clears definite4k, even when the server sent one.
                // Otherwise it is overwritten only when present.
                if(HostConfig.isWhitelisted()){
                    AppSettings.getInstance().setDefinite4k(null)
                }else if(definite4k != null){
                    GLog.e("pList?.definite4k:" + JSON.toJSONString(definite4k))
                    AppSettings.getInstance().setDefinite4k(definite4k)
                }

                // Both of these AppConfig fields keep their old values when the response leaves
                // them out.
                if ((pList?.hdrImages ?: null) != null) {
                    AppConfig.recentPages = pList?.hdrImages
                }

                if (pList?.testVideo != null) {
                    AppConfig.historyPages = pList.testVideo
                }
            }

            // A failed global request skips every setting and the brand logic, but it still calls
            // updateMethod.
            override fun onErrorBusiness(action: String, error: AimeeException) {
                updateMethod?.invoke()
            }
        })
        // The second request starts right away without waiting for the first. Its handler touches
        // none of the updateMethod logic.
        business.refresh()
        val settingBusiness = BaseBusiness(
            AimeeApiDataSourceByRetrofit(
                AppApiClient.appApi.getDefaultSettingRequest(), clazz = PList::class.java
            )
        )
        settingBusiness.setListener(object : BusinessCallback {
            override fun onStartBusiness(action: String?) {
            }

            // Each default-setting field is written only when it is non-null, so absent keys leave
            // the stored values untouched.
            override fun onResultBusiness(action: String?, business: ApiResponse?) {
                val pList = business?.data as PList?
                pList?.defaultPlayer?.let {
                    AppSettings.getInstance().setDefaultMedia(it)
                }
                pList?.defaultDefinition?.let {
                    AppSettings.getInstance().setDefaultDefinite(it)
                }
                pList?.homePlayVideo?.let {
                    AppSettings.getInstance().setHomePlayVideo(it)
                }
                pList?.hasEnoughMem?.let {
                    AppSettings.getInstance().setHasEnoughMem(it)
                }
                pList?.domNotFull?.let {
                    AppSettings.getInstance().setDomNotFull(it)
                }
                pList?.hideSpeed?.let {
                    AppSettings.getInstance().setHideSpeed(it)
                }
                pList?.hideMediaType?.let {
                    AppSettings.getInstance().setHideMediaType(it)
                }
                pList?.playPaster?.let {
                    AppSettings.getInstance().setPlayPaster(it)
                }
                pList?.supportHDR?.let {
                    AppSettings.getInstance().setSupportHDR(it)
                }
                pList?.screenProjectNotAlive?.let {
                    // The raw value goes through DefaultBean.getScreenProjectNotAlive before it is
                    // assigned, instead of being stored as is.
                    AppConfig.wideColorSupported = DefaultBean.getScreenProjectNotAlive(it)
                }
                pList?.useAudioChannel?.let {
                    AppSettings.getInstance().setAudioChannel(it)
                }
            }

            // Errors are ignored here, so the previously stored defaults stay in effect.
            override fun onErrorBusiness(action: String?, error: AimeeException?) {
            }
        })
        settingBusiness.refresh()
    }
}
