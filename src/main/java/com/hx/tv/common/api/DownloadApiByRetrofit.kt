package com.hx.tv.common.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApiByRetrofit {

    /**
     * 下载文件. The body is streamed rather than read into memory; the whole file is asked for, and
     * the caller skips what it already has.
     */
    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): ResponseBody
}
