package com.hx.tv.screen.api

import app.business.BusinessRequest
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.screen.bean.BGDataPDList
import com.hx.tv.screen.bean.BGDataReCColumns
import com.hx.tv.screen.bean.SecondLevelData

object ScreenRoomApiClient {

    /**
     * Each service is created once on first use, under a lock.
     */
    private val screenRoomApi: PinDaoApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(PinDaoApi::class.java)
    }

    private val secondRoomApi: SecondLevelApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(SecondLevelApi::class.java)
    }

    fun getPinDaoList(tabBarId: String): BusinessRequest{
        // The Retrofit Call is built at once, so each returned request wraps one call. isAnswer =
        // true is passed only here.
        return AimeeApiDataSourceByRetrofit(
            Call = screenRoomApi.getPDList(
                tabBarId = tabBarId
            ),
            dataModelClass = BGDataPDList::class.java,
            isAnswer = true
        )
    }

    /**
     * page and size are passed through as strings, unchanged.
     */
    fun getColumnList(tabBarId: String, pinDaoId: String, page: String, size: String): BusinessRequest{
        return AimeeApiDataSourceByRetrofit(
            Call = screenRoomApi.getPinDaoList(
                tabBarId = tabBarId,
                pinDaoId = pinDaoId,
                page = page,
                size = size
            ),
            dataModelClass = BGDataReCColumns::class.java,
        )
    }

    //获取二级页面数据
    fun getSecondLevelList(tabBarId: String, pinDaoId: String, columnId: String, page: String, size: String): BusinessRequest{
        // Named arguments map pinDaoId and columnId, whatever their order in the call.
        return AimeeApiDataSourceByRetrofit(
            Call = secondRoomApi.getSecondList(
                tabBarId = tabBarId,
                columnId = columnId,
                pinDaoId = pinDaoId,
                page = page,
                size = size
            ),
            dataModelClass = SecondLevelData::class.java
        )
    }
}
