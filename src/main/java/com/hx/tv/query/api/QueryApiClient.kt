/*
 * Builds paged requests for the query screen, one for the hot list and one for a keyword search,
 * both decoding Movie items. Each request wraps a lambda that calls the shared QueryApi with the
 * page and limit it is handed.
 */
package com.hx.tv.query.api

import app.business.BusinessRequest
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient

object QueryApiClient {

    /**
     * Created once, on first use, under a lock, and then shared by both request builders.
     */
    private val queryApi: QueryApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(QueryApi::class.java)
    }

    fun createHotListRequest(): BusinessRequest {
        // The fetcher takes page and page size on each load, so one request object can serve every
        // page.
        return AimeeApiDataSourceByRetrofit(
            pageRetrofitCall = { page, limit ->
                QueryApi.SearchApiDefaults.getHotList(queryApi, null, page, limit, 1, null)
            },
            clazz = Movie::class.java
        )
    }

    /**
     * The keyword is captured by the lambda, so a new keyword needs a new request.
     */
    fun createQueryRequest(keyWord: String): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            pageRetrofitCall = { page, limit ->
                QueryApi.SearchApiDefaults.search(queryApi, null, page, limit, keyWord, null, 17, null)
            },
            clazz = Movie::class.java
        )
    }
}
