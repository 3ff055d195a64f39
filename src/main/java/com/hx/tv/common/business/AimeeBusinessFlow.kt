/*
 * Fetches data or a page of items from the inherited data source on Dispatchers.IO and returns the
 * outcome as an ApiResponse. Exceptions become an ApiResponse error: an AimeeException is reused
 * as is, and any other exception becomes code 1001 with its message. The suspend functions fetch
 * once, while the Flow builders are cold and retry before a final catch emits the error response.
 */
package com.hx.tv.common.business

import com.github.norderel.android.aimee.business.AimeeBusiness
import com.github.norderel.android.aimee.business.model.ItemList
import com.github.norderel.android.aimee.error.AimeeException
import app.business.BusinessRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import response.ApiResponse

class AimeeBusinessFlow(dataSource: BusinessRequest) : AimeeBusiness(dataSource) {

    suspend fun getData(): ApiResponse =
        try {
            // withContext moves the blocking call onto the IO pool, and the caller resumes in its
            // own context with the result.
            withContext(Dispatchers.IO) { dataSource.getData(null) }
        } catch (e: Exception) {
            ApiResponse().apply {
                this.error = e as? AimeeException ?: AimeeException(1001, e.message)
            }
        }

    suspend fun <T> getList(pageNum: Int, pageSize: Int): ApiResponse =
        try {
            // Only errorCode, totalNum and items come from the ItemList here; currentPage, total
            // and maxPage are filled only by the flow variant.
            val list: ItemList<T> = withContext(Dispatchers.IO) { dataSource.getListData(pageNum, pageSize, null) }
            ApiResponse().apply {
                errorCode = list.errorCode
                // pageIndex and pageSize echo the request arguments, not values reported by the
                // data source.
                pageIndex = pageNum
                this.pageSize = pageSize
                totalNum = list.totalNum
                items = list.items
            }
        } catch (e: Exception) {
            ApiResponse().apply {
                error = e as? AimeeException ?: AimeeException(1001, e.message)
            }
        }

    // Failures that survive the retries are emitted as a response carrying the error.
    fun startBusinessToFlow(retryFlag: Boolean = false): Flow<ApiResponse> =
        flow {
            // Throwing inside the block lets retry re-run it. With retryFlag false there is still
            // one retry, giving two attempts, and true allows three.
            if (dataSource == null) throw AimeeException(1001, "DataSource is null.")
            val response = dataSource.getData(null)
            emit(response)
        }.retry(if (retryFlag) 2 else 1).catch { e ->
            emit(ApiResponse().apply {
                error = if (e is AimeeException) e else AimeeException(1001, e.message)
            })
        }.flowOn(Dispatchers.IO)


    // kw is passed through untouched on every emitted response.
    fun <T> startBusinessToFlowList(retryFlag: Boolean = false, pageNum: Int, pageSize: Int, kw: Any? = null): Flow<ApiResponse> =
        flow {
            if (dataSource == null) throw AimeeException(1001, "DataSource is null.")
            // This inner catch absorbs exceptions from getListData, so only the null check above
            // throws and reaches retry and the outer catch.
            val response = try {
                 dataSource.getListData<T>(pageNum, pageSize, null).let {
                     ApiResponse().apply {
                         errorCode = it.errorCode
                         pageIndex = pageNum
                         this.pageSize = pageSize
                         currentPage = it.currentPage
                         totalNum = it.totalNum
                         total = it.total
                         maxPage = it.maxPage
                         items = it.items
                     }
                 }
            } catch (e: Exception) {
                ApiResponse().apply {
                    error = if(e is AimeeException) e else AimeeException(1001, e.message)
                }
            }
            response?.extra = kw
            emit(response)
        }.retry(if (retryFlag) 2 else 1).catch { e ->
            emit(ApiResponse().apply {
                error = if (e is AimeeException) e else AimeeException(1001, e.message)
                extra = kw
            })
        }.flowOn(Dispatchers.IO)


}
