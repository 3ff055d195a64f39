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
            api = DetailService.DetailServiceRequests.actorsRequest(detailApi, vId, vType),
            cls = MovieActorResponse::class.java
        )

    fun fetchMovie(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            api = DetailService.DetailServiceRequests.movieRequest(detailApi, vId, vType),
            cls = Movie::class.java
        )

    fun fetchAwards(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            api = DetailService.DetailServiceRequests.awardsRequest(detailApi, vId, vType),
            cls = MovieAwardResponse::class.java
        )

    fun fetchAuthentic(vId: String, vType: String, playSrc: String?): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            api = DetailService.DetailServiceRequests.authenticRequest(detailApi, vId, vType, playSrc),
            cls = AuthenticBean::class.java
        )

    fun fetchPaster(vId: String, vType: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            api = DetailService.DetailServiceRequests.pasterRequest(detailApi, vId, vType),
            cls = PasterDataBean::class.java
        )
}
