/*
 * Builds single-call requests for the screen pages: the list for a tab bar, a page of columns, and
 * a page of second-level data for a column. Each request gets a Retrofit call made when the
 * request is built, with paging values fixed in as strings. The two API services are created
 * lazily once and shared.
 */
package com.hx.tv.screen.api

import app.business.BusinessRequest
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.screen.bean.BGDataPDList
import com.hx.tv.screen.bean.BGDataReCColumns
import com.hx.tv.screen.bean.SecondLevelData

object ScreenRoomApiClient {

    private val screenRoomApi: PinDaoApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(PinDaoApi::class.java)
    }

    private val secondRoomApi: SecondLevelApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(SecondLevelApi::class.java)
    }

    /**
     * The only request here that sets isCallList; the other two keep the default.
     */
    fun getPinDaoList(tabBarId: String): BusinessRequest{
        return AimeeApiDataSourceByRetrofit(
            retrofitCall = PinDaoApi.PinDaoApiDefaults.getPDList(screenRoomApi, "", tabBarId, 1, null),
            clazz = BGDataPDList::class.java,
            isCallList = true
        )
    }

    /**
     * Page and size are fixed into the call at build time, so each further page needs a new
     * request.
     */
    fun getColumnList(tabBarId: String, pinDaoId: String, page: String, size: String): BusinessRequest{
        return AimeeApiDataSourceByRetrofit(
            retrofitCall = PinDaoApi.PinDaoApiDefaults.getPinDaoList(screenRoomApi, "", tabBarId, pinDaoId, page, size, 1, null),
            clazz = BGDataReCColumns::class.java,
        )
    }

    //获取二级页面数据
    fun getSecondLevelList(tabBarId: String, pinDaoId: String, columnId: String, page: String, size: String): BusinessRequest{
        // Works like getColumnList, but against SecondLevelApi, and also narrows by columnId.
        return AimeeApiDataSourceByRetrofit(
            retrofitCall = SecondLevelApi.SecondLevelApiDefaults.getSecondList(secondRoomApi, "", tabBarId, pinDaoId, columnId, page, size, 1, null),
            clazz = SecondLevelData::class.java
        )
    }
}
