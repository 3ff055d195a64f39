/*
 * Passes each response on with its body wrapped, so that reading the body logs the running byte
 * count next to the declared content length. A null body returns the response untouched. Length
 * and type are forwarded from the wrapped body. Only source() adds behaviour, by placing a
 * counting ForwardingSource between the original source and the buffer handed to the reader.
 */
package com.hx.tv.common.retrofit

import com.hx.tv.common.util.GLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class DownloadInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originalResponse = chain.proceed(chain.request())
        val responseBody = originalResponse.body() ?: return originalResponse
        return originalResponse.newBuilder()
            .body(DownloadResponseBody(responseBody))
            .build()
    }

    inner class DownloadResponseBody(private val responseBody: ResponseBody) : ResponseBody() {

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun source(): BufferedSource {
            // Each call builds a fresh wrapper, so the byte count starts again at zero for every
            // source() call instead of being shared between calls.
            val source = sourceNew(responseBody.source()).buffer()

            return source
        }

        private fun sourceNew(source: Source): Source {
            return object : ForwardingSource(source) {
                //记录已下载的字节数
                var totalBytesRead = 0L

                //当前读取字节数
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // 到达末尾时返回-1，不计入已读字节数
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    GLog.error("totalBytesRead:"+totalBytesRead+" responseBody.contentLength():"+responseBody.contentLength())
                    return bytesRead
                }
            }
        }
    }
}
