package com.hx.tv.moviedom.api

import app.business.BusinessRequest
import com.github.norderel.android.aimee.business.model.ListData
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import model.MovieEntry
import model.MovieListResult

object MediaDomClient {

    @JvmStatic
    val mediaDomApi: MovieApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(MovieApi::class.java)
    }

    fun createPageDataSource(keyword: String? = null, page: String): BusinessRequest<MovieListResult> {
        val observable = MediaDomClient.mediaDomApi.getDomData(keyword=keyword, page = page)
        val businessRequest: BusinessRequest<MovieListResult> = AimeeApiDataSourceByRetrofit(
            observable,
            clazz = MovieListResult::class.java
        )
        return businessRequest
    }

    /**
     * List endpoint: the class passed is the element type MovieEntry, not the ListData wrapper.
     */
    fun createFidDataSource(fid:String): BusinessRequest<ListData<MovieEntry>> {
        val observable = MediaDomClient.mediaDomApi.getTheMovieData(fid = fid)
        val businessRequest: BusinessRequest<ListData<MovieEntry>> = AimeeApiDataSourceByRetrofit(
            observable,
            true,
            clazz = MovieEntry::class.java
        )
        return businessRequest
    }

    @JvmStatic
    fun preload() {
    }
}
