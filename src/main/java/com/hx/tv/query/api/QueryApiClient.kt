package com.hx.tv.query.api

import app.business.BusinessRequest
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient

object QueryApiClient {

    /**
     * Built once on first use; SYNCHRONIZED keeps two threads from each creating the Retrofit
     * service.
     */
    private val queryApi: QueryApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(QueryApi::class.java)
    }

    fun createHotListRequest(): BusinessRequest {
        // The fetcher takes limit and page on each load, so one request object can serve every
        // page.
        return AimeeApiDataSourceByRetrofit(
            apiFetcher = { limit, page ->
                queryApi.getHotList(limit = limit, page = page)
            },
            dataModelClass = Movie::class.java
        )
    }

    fun createQueryRequest(keyWord: String): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            apiFetcher = { limit, page ->
                queryApi.search(limit = limit, page = page, keyword = keyWord)
            },
            dataModelClass = Movie::class.java
        )
    }
}
