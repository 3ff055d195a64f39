/*
 * Creates the download Retrofit service once, on first access, while holding a lock.
 */
package com.hx.tv.common.api

import com.hx.tv.common.retrofit.RetrofitClient

object DownloadApiClient {
    @JvmStatic
    val downloadApi: DownloadApiByRetrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getDownloadRetrofitClient().create(DownloadApiByRetrofit::class.java)
    }
}
