/*
 * Builds the business requests for a title's detail screen: actors, the movie itself, awards, the
 * authentic check, paster data and adding to the collection. Each builder gets its Retrofit call
 * from DetailService.DetailServiceRequests, using the one shared detailApi. It pairs that call
 * with the class the response should be read as. Callers decide when the returned request runs.
 */
package com.hx.tv.detail.api

import app.business.BusinessRequest
import com.hx.tv.bean.PasterDataBean
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.detail.bean.AuthenticBean
import com.hx.tv.detail.ui.model.MovieActorResponse
import com.hx.tv.detail.ui.model.MovieAwardResponse
import kotlin.jvm.JvmStatic

object DetailApiClient {

    @JvmStatic
    val detailApi: DetailService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(DetailService::class.java)
    }

    fun fetchActors(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.actorsRequest(detailApi, vId, vType),
            clazz = MovieActorResponse::class.java
        )

    fun fetchMovie(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.movieRequest(detailApi, vId, vType),
            clazz = Movie::class.java
        )

    fun fetchAwards(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.awardsRequest(detailApi, vId, vType),
            clazz = MovieAwardResponse::class.java
        )

    /**
     * Only this builder takes a third argument. playSrc may be null and is passed on unchanged.
     */
    fun fetchAuthentic(vId: String, vType: String, playSrc: String?): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.authenticRequest(detailApi, vId, vType, playSrc),
            clazz = AuthenticBean::class.java
        )

    fun fetchPaster(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.pasterRequest(detailApi, vId, vType),
            clazz = PasterDataBean::class.java
        )

    /**
     * Any::class.java gives no specific result type, so callers get no typed body for this
     * request.
     */
    fun fetchCollectAdd(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = DetailService.DetailServiceRequests.collectAddRequest(detailApi, vId, vType),
            clazz = Any::class.java
        )
}
