/*
 * Loads paged second-level screen data and keeps it in a ScreenParams ViewModel shared by every
 * logic built with the same tab, channel and column ids. getSecondRoomData turns page events into
 * Loading, Idle or cached results. A Loading result is expected to come back as PageEvent.LoadPage
 * into getDataByPage. That method calls the API, merges each page into viewModel.screenMainData
 * through updateScreenData and emits a fresh JSON-parsed copy of the accumulated data.
 * currentPage, maxPage and loadedPage on the ViewModel tie the two streams together; loadedPage
 * marks a next page already requested.
 */
package com.hx.tv.screen.logic

import app.secondroom.SecondRoomFragment
import app.action.PageEvent
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.api.ScreenRoomApiClient
import com.hx.tv.screen.bean.BGPageDataList
import com.hx.tv.screen.bean.ScreenMainData
import com.hx.tv.screen.bean.SecondLevelData
import io.reactivex.Observable
import response.ApiResponse
import screen.ui.ScreenParams
import ui.ScreenResult
import rx.RxTransformer

class SecondRoomLogic(fragment: SecondRoomFragment, tabBarId: String, pinDaoId: String, columnId: String) {
    var viewModel: ScreenParams

    init {
        // A key such as "a_b_c" makes the fragment's ViewModel store return the same ScreenParams
        // for repeated constructions with the same ids. The three ids are then stored in subtitle,
        // keyword and title, which getDataByPage sends to the API in that order.
        val uid = "${tabBarId}_${pinDaoId}_${columnId}"
        val vp = ViewModelProvider(fragment)
        viewModel = vp.get(uid, ScreenParams::class.java)
        viewModel.subtitle = tabBarId
        viewModel.keyword = pinDaoId
        viewModel.title = columnId
    }

    private fun updateScreenData(data: BGPageDataList?) {
        // Created once with an empty card list so that later pages can append to it.
        if (viewModel.screenMainData == null) {
            viewModel.screenMainData = ScreenMainData()
            viewModel.screenMainData?.cardLists = ArrayList()
        }
        // Title and style are overwritten by each response; null becomes "".
        viewModel.screenMainData?.columnTitle = (data?.columnTitle ?: "")
        viewModel.screenMainData?.columnStyle = (data?.classIfyType ?: "")
        // Without a card list, only title and style change and nothing is appended.
        val list = data?.dataList?.list ?: return
        when (viewModel.screenMainData?.columnStyle) {
            "1" -> {
                // 取 picForY
                for (card in list) {
                    card.pic = card.picForY
                }
            }
            "2", "4" -> {
                // 取 picSub
                for (card in list) {
                    card.pic = card.picSub
                }
            }
            "3" -> {
                // 前三张取 picForX
                val picForX = if (list.size >= 3) 3 else list.size
                for (idx in 0 until picForX) {
                    val card = list[idx]
                    card.pic = card.picForX
                }
                // 取 picForY
                for (idx in picForX until list.size) {
                    val card = list[idx]
                    card.pic = card.picForY
                }
            }
        }
        // Appending makes cards accumulate across pages in load order.
        viewModel.screenMainData?.cardLists?.addAll(list)
    }

    fun getDataByPage(): RxTransformer<PageEvent, ScreenResult> {
        return RxTransformer { upstream ->
            var page = 0
            upstream.flatMap {
                if (it is PageEvent.LoadPage) {
                    page = it.pageValue
                    val biz = com.github.norderel.android.aimee.business.AimeeBusiness(
                        ScreenRoomApiClient.getSecondLevelList(
                            viewModel.subtitle,
                            viewModel.keyword,
                            viewModel.title,
                            it.pageValue.toString(),
                            viewModel.pageSize.toString(),
                        )
                    ).startBusinessToObservable()
                    biz.map { r -> r to it.pageValue }
                } else {
                    Observable.just(ApiResponse() to page)
                }
            }.map { (aimeeBusinessResult, page) ->
                viewModel.loadedPage = 0
                val result: ScreenResult
                if (aimeeBusinessResult.error != null) {
                    // A failed first page becomes an Error with its code. A failure on a later
                    // page becomes Empty, leaving the cards already shown untouched.
                    result = if (page == 1) {
                        ScreenResult.Error((aimeeBusinessResult.error as AimeeException).errorCode)
                    } else {
                        ScreenResult.Empty
                    }
                } else {
                    val data = aimeeBusinessResult.data as SecondLevelData
                    viewModel.maxPage = data.maxPage
                    // currentPage only grows, so a response for an earlier page cannot move it
                    // back.
                    if (data.currentPage > viewModel.currentPage) {
                        viewModel.currentPage = data.currentPage
                    }
                    updateScreenData(data.bgPageDataList)
                    val newData = JSON.parseObject(JSON.toJSONString(viewModel.screenMainData), ScreenMainData::class.java)
                    result = ScreenResult.Data(data = newData, page = page)
                }
                result
            }
        }
    }

    fun getSecondRoomData(): RxTransformer<PageEvent, ScreenResult> {
        return RxTransformer { upstream ->
            upstream.flatMap {
                when (it) {
                    is PageEvent.First -> {
                        // A currentPage above 0 means data was loaded before, so a copy is
                        // replayed from cache instead of starting again at page 1.
                        if (viewModel.currentPage > 0) {
                            val data = JSON.parseObject(JSON.toJSONString(viewModel.screenMainData), ScreenMainData::class.java)
                            return@flatMap Observable.just(ScreenResult.Data(data = data, page = viewModel.currentPage, fromCache = true))
                        }
                        return@flatMap Observable.just(ScreenResult.Loading(page = 1))
                    }
                    is PageEvent.Clear -> {
                        GLog.e("LoadNextPageData: model.totalPage:${viewModel.maxPage} model.loadedPage:${viewModel.currentPage} model.loadingPage:${viewModel.loadedPage}")
                        // Asks for the next page. With maxPage 3 and currentPage 3 it is Idle.
                        // With currentPage 1 and loadedPage 2 it is also Idle, because page 2 is
                        // already requested.
                        if (viewModel.maxPage == viewModel.currentPage || viewModel.loadedPage == (viewModel.currentPage + 1)) {
                            return@flatMap Observable.just(ScreenResult.Idle)
                        }
                        // The page is marked as requested before Loading is emitted, so a repeated
                        // Clear yields Idle until getDataByPage resets loadedPage.
                        viewModel.loadedPage = (viewModel.currentPage + 1)
                        return@flatMap Observable.just(ScreenResult.Loading(page = viewModel.currentPage + 1))
                    }
                    else -> {
                        return@flatMap Observable.just(ScreenResult.Idle)
                    }
                }
            }
        }
    }

}
