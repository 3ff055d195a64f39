/*
 * Fills PasterCache with the server's paster list, but only when loadCachedPasters() returns null,
 * so an existing cache skips the network call entirely. The listener stores the parsed result. A
 * failed request leaves the cache empty, so the next run asks again.
 */
package com.hx.tv.common.task

import android.app.Application
import app.callback.BusinessCallback
import app.tv.PasterCache
import com.github.norderel.android.aimee.business.BaseBusiness
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.api.AppApiClient
import com.hx.tv.common.bean.PasterList
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import response.ApiResponse

@NBSInstrumented
class PasterTask(val context: Application) : Runnable {

    override fun run() {
        if (PasterCache.loadCachedPasters() == null) {
            val business = BaseBusiness(
                AimeeApiDataSourceByRetrofit(
                    AppApiClient.appApi.getPasterListRequest(), clazz = PasterList::class.java
                )
            )
            business.setListener(object : BusinessCallback {
                override fun onStartBusiness(action: String) {
                }

                override fun onResultBusiness(action: String, business: ApiResponse?) {
                    // If the data cannot be cast to PasterList, code 2000 stores an empty list.
                    // That makes the cache non-null and stops later refetches. Any other code
                    // stores null, so the next run requests again.
                    try {
                        PasterCache.setCachedPasters(business?.data as PasterList?)
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                        if (business != null && business.code == 2000) {
                            PasterCache.setCachedPasters(PasterList())
                        } else {
                            PasterCache.setCachedPasters(null)
                        }
                    }
                }

                override fun onErrorBusiness(action: String, error: AimeeException) {
                }
            })
            business.refresh()
        }
    }
}
