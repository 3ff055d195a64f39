/*
 * Adapts Retrofit calls that return Response to the BusinessRequest contract. getData runs
 * retrofitCall and turns the body into an ApiResponse through doDataBody. getListData runs a call
 * that pageRetrofitCall builds for the requested page and size, and turns the body into an
 * ItemList through doListBody. Each method blocks when no callback is given and enqueues the call
 * otherwise. Every call is cloned before it runs, so the stored call can serve repeated requests.
 * Server error codes and missing bodies become AimeeException values, which are put on responses
 * or thrown on the blocking list path.
 */
package com.hx.tv.common.retrofit

import com.github.norderel.android.aimee.business.model.ItemList
import com.github.norderel.android.aimee.business.model.ListData
import com.github.norderel.android.aimee.error.AimeeException
import response.ApiResponse
import app.business.BusinessRequest
import app.business.BusinessRequest.DataCallback
import app.business.BusinessRequest.ListDataCallback
import retrofit2.Call
import retrofit2.Callback

/**
 * isCallList selects list parsing of clazz; pageRetrofitCall builds a fresh paged call for each page
 * request.
 */
class AimeeApiDataSourceByRetrofit<T>(val retrofitCall: Call<Response>? = null, private val isCallList: Boolean = false,
                                      private val pageRetrofitCall: ((page: Int, pageSize: Int) -> Call<Response>?)? = null,
                                      private val clazz: Class<T>) : BusinessRequest() {

    /**
     * When the transport succeeds, the parsed data is kept even if errorCode is non-zero, and the
     * exception is set anyway, so callers see a failure. When the transport fails, data stays
     * unset and the exception carries the HTTP code and URL.
     */
    private fun doDataBody(response: Response): ApiResponse {
        val apiResponse = ApiResponse()
        if (response.isSuccess) {
            if (isCallList) {
                apiResponse.data = response.getDataList(clazz)
                if (response.errorCode != 0) {
                    apiResponse.exception = AimeeException(response.errorCode, response.errorMessage)
                } else {
                    apiResponse.exception = null
                }
                apiResponse.responseCode = hxResponseCode
            } else {
                apiResponse.data = response.getData(clazz)
                if (response.errorCode != 0) {
                    apiResponse.exception = AimeeException(response.errorCode, response.errorMessage)
                } else {
                    apiResponse.exception = null
                }
                apiResponse.responseCode = hxResponseCode
                apiResponse.single = false
            }
        } else {
            apiResponse.exception = AimeeException(response.httpResponseCode, response.errorMessage + " url:" + response.url)
        }
        return apiResponse
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> doListBody(response: Response): ItemList<T> {
        if (!response.isSuccess) {
            throw AimeeException(response.httpResponseCode, response.errorMessage + " url:" + response.url)
        }
        // A payload that is not a ListData leaves the list with default paging fields and no
        // items, but the server's error code and message are kept either way.
        val listData: ListData<T>? = response.getDataList(clazz) as? ListData<T>
        val list = ItemList<T>()
        list.errorCode = response.errorCode
        list.errorMsg = response.errorMessage
        if (listData != null) {
            list.total = listData.total
            list.currentPage = listData.currentPage
            list.maxPage = listData.maxPage
            list.items = listData.items
            list.totalNum = listData.totalNum
        }
        return list
    }

    /**
     * With a null callback, the request blocks and its result is returned. With a callback, the
     * ApiResponse returned at once is filled later, and only on a transport failure or an empty
     * body. Successful parses produce a separate object.
     */
    override fun getData(callBack: DataCallback?): ApiResponse {
        if (callBack == null) {
            val apiResponse = ApiResponse()
            val response = retrofitCall?.clone()?.execute()
            val responseCode = response?.code()
            val responseBody = response?.body()
            if (responseBody == null) {
                // Uses the HTTP code when a response came back without a body, and 100002 when
                // there is no response at all, for example when retrofitCall is null.
                apiResponse.exception = AimeeException(responseCode ?: 100002, "url:" + retrofitCall?.request()?.url())
            } else {
                val responseApi = doDataBody(responseBody)
                return responseApi
            }
            return apiResponse
        }

        var body: Response? = null
        val apiResponse = ApiResponse()

        retrofitCall?.clone()?.enqueue(object : Callback<Response> {
            override fun onFailure(call: Call<Response?>, t: Throwable) {
                // Transport failures are reported with code 100001 and the throwable's message.
                apiResponse.exception = AimeeException(100001, t.message)
                callBack.onFailure(apiResponse)
            }

            override fun onResponse(call: Call<Response?>, response: retrofit2.Response<Response?>) {
                body = response.body()
                if (body != null) {
                    // Success is decided by doDataBody's exception, so a body with a non-zero
                    // errorCode goes to onFailure.
                    val responseApi = doDataBody(body!!)
                    if (responseApi.exception == null) {
                        callBack.onSuccess(responseApi)
                    } else {
                        callBack.onFailure(responseApi)
                    }
                }
                if (body == null) {
                    apiResponse.exception = AimeeException(response.code(), "url:" + call.request().url())
                    callBack.onFailure(apiResponse)
                }
            }
        })
        return apiResponse
    }


    /**
     * In callback mode this returns an empty ItemList at once and delivers the result later
     * through onListLoaded or onDataLoaded. Without a callback it blocks, then either returns the
     * parsed list or throws.
     */
    override fun <T> getListData(page: Int, pageSize: Int, callBackList: ListDataCallback<T>?): ItemList<T> {
        var body: Response? = null
        val itemList = ItemList<T>()
        if (callBackList != null) {
            // If pageRetrofitCall is null, nothing is enqueued and the callback never fires.
            pageRetrofitCall?.invoke(page, pageSize)?.clone()?.enqueue(object : Callback<Response> {
                override fun onFailure(call: Call<Response>, t: Throwable) {
                    // A made-up Response with code -4 carries the failure message into the
                    // exception.
                    body = Response().apply {
                        this.errorMessage = t.message
                        this.errorCode = -4
                    }
                    callBackList.onDataLoaded(ApiResponse().apply { exception = AimeeException(body!!.errorCode, body!!.errorMessage) })
                }

                override fun onResponse(callTemp: Call<Response>, responseTemp: retrofit2.Response<Response>) {
                    body = responseTemp.body()
                    body?.let { response ->
                        try {
                            callBackList.onListLoaded(doListBody(response))
                        } catch (e: Exception) {
                            // A non-success body that doListBody rejected is reported through
                            // onDataLoaded with its HTTP code and URL.
                            val errorResponse = ApiResponse().apply {
                                exception = AimeeException(response.httpResponseCode, e.message + " url:" + response.url)
                            }
                            callBackList.onDataLoaded(errorResponse)
                        }
                    }
                    if (body == null) {
                        val apiResponse = ApiResponse().apply {
                            exception = AimeeException(responseTemp.code(), "url:${callTemp.request().url()}")
                        }
                        callBackList.onDataLoaded(apiResponse)
                    }
                }
            })
        } else {
            // A null pageRetrofitCall and an empty body both lead to the 9000 exception below.
            body = pageRetrofitCall?.invoke(page, pageSize)?.clone()?.execute()?.body()
            if (body != null) {
                return try {
                    doListBody(body!!)
                } catch (e: Exception) {
                    // The rethrow drops the caught exception's message and uses the body's
                    // errorMessage and URL instead.
                    throw  AimeeException(body!!.httpResponseCode, body!!.errorMessage + "url:" + body!!.url)
                }
            } else {
                throw  AimeeException(9000, "response is null.")
            }
        }

        // In callback mode this is still empty when returned.
        return itemList
    }

    companion object {
        const val PageNumParamName = "page"
        const val PageSizeParamName = "size"
    }
}
