/*
 * Builds the network requests for the movie list from one shared MovieApi. The page request is
 * parsed as a MovieListResult and the single-title request as a MovieEntry; both come back as
 * BusinessRequest objects for callers to run.
 */
package com.hx.tv.moviedom.api

import app.business.BusinessRequest
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import model.MovieEntry
import model.MovieListResult

object MediaDomClient {

    @JvmStatic
    val mediaDomApi: MovieApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(MovieApi::class.java)
    }

    fun createPageDataSource(keyword: String? = null, page: String): BusinessRequest {
        // Passes the optional keyword and the page string to the list request through its defaults
        // helper.
        val observable = MovieApi.MovieApiDefaults.`getDomData$default`(mediaDomApi, null, keyword, page, null, 9, null)
        val businessRequest: BusinessRequest = AimeeApiDataSourceByRetrofit(
            observable,
            clazz = MovieListResult::class.java
        )
        return businessRequest
    }

    fun createFidDataSource(fid:String): BusinessRequest {
        // Fetches the entry for one fid; the extra true argument is the only setting that differs
        // from the page request.
        val observable = MovieApi.MovieApiDefaults.`getTheMovieData$default`(mediaDomApi, null, fid, 1, null)
        val businessRequest: BusinessRequest = AimeeApiDataSourceByRetrofit(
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
