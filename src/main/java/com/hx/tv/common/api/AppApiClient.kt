/*
 * Turns the Retrofit API into BusinessRequest objects. One lazily created AppApiByRetrofit proxy
 * supplies every Call. Each do* function wraps that Call, or a page-and-size factory for paged
 * lists, in an AimeeApiDataSourceByRetrofit together with a bean class.
 */
package com.hx.tv.common.api

import app.business.BusinessRequest
import com.hx.tv.common.bean.AgreementAboutBean
import com.hx.tv.common.bean.DynamicTag
import com.hx.tv.common.bean.UpdateAboutBean
import com.hx.tv.common.bean.UpdateInfoBean
import com.hx.tv.common.model.Help
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import okhttp3.MediaType
import okhttp3.RequestBody

object AppApiClient {

    /**
     * The proxy is built on first access under a lock and then reused, so all requests share one
     * proxy from RetrofitClient's Retrofit instance.
     */
    @JvmStatic
    val appApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(AppApiByRetrofit::class.java)
    }

    /**
     * 关于
     *
     */
    fun doAgreementAbout(): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            appApi.getUserAgreementAboutRequest(), false,
            null, AgreementAboutBean::class.java
        )
    }

    /**
     * 帮助列表
     *
     * @return BusinessRequest
     */
    fun doHelpListRequest(): BusinessRequest {
        // No fixed Call is passed here. Instead, the lambda builds a new help-list Call for each
        // page and size, and turns both numbers into query strings.
        return AimeeApiDataSourceByRetrofit(
            null, false,
            { page, size ->
                appApi.getHelpListRequest(
                    page = page.toString(),
                    size = size.toString()
                )
            }, Help::class.java
        )
    }

    /**
     * 自动更新
     *
     * @return BusinessRequest
     */
    fun doGetUpdateInfo(versionCode: String): BusinessRequest {
        // The JSON is built by string concatenation: versionCode 120 gives {"versionCode":"120"}.
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            "{\"versionCode\":\"" + versionCode + "\"}"
        )
        return AimeeApiDataSourceByRetrofit(
            appApi.getUpdateInfo(body = body),
            false, null, UpdateInfoBean::class.java
        )
    }

    /**
     * @param url String
     * @return BusinessRequest
     */
    fun doUpdateAbout(url: String): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
            appApi.getUpdateAbout(url), false, null, UpdateAboutBean::class.java
        )
    }

    /**
     * 角标获取
     * @param movies List<Movie>
     * @return BusinessRequest
     */
    fun doMovieTagListRequest(movies: List<Movie>): BusinessRequest {

        val builder = StringBuilder()

        // result acts as a first-item flag. It starts at 1 so that no comma comes before the first
        // entry, then stays 0 so that every later entry gets a comma in front.
        var result = 1

        for (m in movies) {
            if (result > 0) {
                result = 0
            } else {
                builder.append(",")
            }
            // Each movie becomes id_type. Movies (10, 1) and (11, 2) give "10_1,11_2", and an
            // empty list sends an empty vids field.
            builder.append(m.id)
            builder.append("_")
            builder.append(m.type)
        }


        return AimeeApiDataSourceByRetrofit(
            appApi.getMovieTagListRequest(
                videoIds = builder.toString()
            ),
            true, null, DynamicTag::class.java
        )

    }

}
