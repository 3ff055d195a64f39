package com.hx.tv.common.retrofit

import com.hx.tv.common.HostConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit instances every API service is created from. Services name their full
 * address with @Url, so the base URL only has to be valid.
 */
object RetrofitClient {

    private val retrofit: Retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val client = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .addInterceptor(ResponseInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(HostConfig.apiHost + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val downloadRetrofit: Retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
            .baseUrl(HostConfig.apiHost + "/")
            .client(OkHttpClient.Builder().addInterceptor(DownloadInterceptor()).build())
            .build()
    }

    @JvmStatic
    fun getRetrofitClient(): Retrofit = retrofit

    @JvmStatic
    fun getDownloadRetrofitClient(): Retrofit = downloadRetrofit
}
