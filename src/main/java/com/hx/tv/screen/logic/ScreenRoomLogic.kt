/*
 * Turns UI page events into screen-room view states by loading channel columns, watch history and
 * favourites from the backend, and keeps paging progress in an activity-scoped ScreenState.
 * screenRoomData maps control events to cached snapshots, loading prompts, history or favourite
 * lists. dataByPage turns LoadPage events into column requests, and buildViewState converts the
 * responses into sections. Page 1 first fetches the channel list and stores the first channel's
 * pinDaoId in model.title, which later page requests pass on. Columns from each page are appended
 * to model.screenMainDataList, each emitted state carries a JSON deep copy of that list, and
 * backend failures are written to the local error report database.
 */
package com.hx.tv.screen.logic

import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.github.norderel.android.aimee.business.model.ListData
import com.github.norderel.android.aimee.error.AimeeException
import com.hx.report.bean.ErrorInfo
import com.hx.report.manager.ReportDbManager
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.model.Movie
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.screen.api.ScreenRoomApiClient
import com.hx.tv.screen.bean.BGCardDataList
import com.hx.tv.screen.bean.BGDataPDList
import com.hx.tv.screen.bean.BGDataReCColumns
import com.hx.tv.screen.bean.BGMoveListPage
import com.hx.tv.screen.bean.BGPageDataList
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.bean.HeadData
import com.hx.tv.screen.bean.ScreenMainData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import app.tv.AppConfig
import app.action.PageEvent
import io.reactivex.Observable
import response.ApiResponse
import rx.RxTransformer
import screen.ui.ScreenAction as ScreenRoomViewState
import screen.ui.ScreenState

class ScreenRoomLogic(fragment: ScreenRoomFragment, val name: String) {
    /**
     * Set only in init and only when the fragment has an activity, so every other member depends
     * on that.
     */
    lateinit var model: ScreenState

    /**
     * The getter builds a new transformer on each access. When AppConfig is not ready, every event
     * maps to InitError(-3) and nothing is loaded.
     */
    val screenRoomData: RxTransformer<PageEvent, ScreenRoomViewState>
        get() = RxTransformer { upstream: Observable<PageEvent> ->
            upstream.flatMap { event: PageEvent ->
                if (!AppConfig.ready)
                    Observable.just(ScreenRoomViewState.InitError(-3))
                else when (event) {
                    is PageEvent.First -> {
                        loadCachedData()
                    }
                    is PageEvent.Clear -> {
                        loadNextPage()
                    }
                    is PageEvent.Cancel -> {
                        loadHistory()
                    }
                    is PageEvent.Last -> {
                        loadFavourite()
                    }
                    else -> {
                        Observable.just(ScreenRoomViewState.DoNothing)
                    }
                }
            }
        }

    fun release(){
    }

    /**
     * Each transformer built by this getter has its own page counter, which holds the last
     * LoadPage value; any other event re-emits that page with an empty response.
     */
    val dataByPage: RxTransformer<PageEvent, ScreenRoomViewState>
        get() {
            return RxTransformer { upstream: Observable<PageEvent> ->
                var page = 0

                upstream.flatMap { event: PageEvent ->
                    if (event is PageEvent.LoadPage) {
                        page = event.pageValue
                        // Pages already loaded are not requested again; the empty response reaches
                        // buildViewState, where a response with no error and no data yields
                        // DoNothing.
                        if (page <= model.loadedPage)
                            return@flatMap Observable.just(ApiResponse() to page)
                        // Page 1 has to resolve the channel id first; later pages reuse
                        // model.title and turn any thrown error into an error response (code 5001
                        // when it is not an AimeeException), so the stream keeps running.
                        if (event.pageValue == 1)
                            return@flatMap getTheFirstPageData(event.pageValue.toString()).map { it to event.pageValue }
                        else
                            return@flatMap AimeeBusiness(ScreenRoomApiClient.getColumnList(model.categoryId, model.title, event.pageValue.toString(), model.pageSize.toString())).startBusinessToObservable()
                                .onErrorReturn { ApiResponse().apply { error = if (it is AimeeException) it else AimeeException(5001, it.message) } }
                                .map { it to event.pageValue }
                    }

                    return@flatMap Observable.just(ApiResponse() to page)

                }.map { (aimeeBusinessResult, p) ->
                    buildViewState(aimeeBusinessResult, p)
                }
            }
        }

    /**
     * Logged-out users get an empty list without a request. Any error is reported and also becomes
     * an empty list, so this never emits an error.
     */
    private fun loadHistory():Observable<ScreenRoomViewState.GetHistory>{
        return if (UserAccountManager.getInstance().isLoggedIn()) {
            AimeeBusiness(
                AimeeApiDataSourceByRetrofit(
                    CommonApiClient.commonApi.getHistoryList(), false, null, BGMoveListPage::class.java
                )
            ).startBusinessToObservable().map { aimeeBusinessResult: ApiResponse ->
                if (aimeeBusinessResult.error != null) {
                    sendErrorInfo(HostConfig.apisHost + "/hxtv/history/list", aimeeBusinessResult.error?.errorCode.toString(), aimeeBusinessResult.error?.message)
                    return@map ScreenRoomViewState.GetHistory(arrayListOf())
                }
                val pageItem = aimeeBusinessResult.data as BGMoveListPage?
                val list = pageItem?.items?.let { items ->
                    val movies = items.filter {
                        it.id.isNotEmpty()
                    }.map {
                        when {
                            "5" == it.type.toString() -> {
                                it.title = it.title+" "+it.tvLatestPartTitle
                            }
                            "12" == it.type.toString() -> {
                                it.title = it.title+"："+it.trailerTitle
                            }
                        }
                        return@map  it
                    }

                    // Elvis binds tighter than ">", so this reads (size ?: 0) > 0. The head
                    // section is expected at index 0, and the history is written into it so that
                    // later deep copies include it.
                    if (model.screenMainDataList?.size?:0>0)
                        model.screenMainDataList?.get(0)?.headData?.history=movies
                    movies
                } ?: arrayListOf<Movie>()
                return@map ScreenRoomViewState.GetHistory(list)
            }
                .onErrorReturn {
                    if (it is AimeeException) {
                        sendErrorInfo(HostConfig.apisHost + "/hxtv/history/list", it.errorCode.toString(), it.message)

                    }
                    return@onErrorReturn ScreenRoomViewState.GetHistory(arrayListOf<Movie>())}
        } else {
            Observable.just(ScreenRoomViewState.GetHistory(arrayListOf()))
        }
    }


    /**
     * Works the same way as loadHistory, but for the favourites list, and it does not filter or
     * rename items.
     */
    private fun loadFavourite(): Observable<ScreenRoomViewState.GetFavourite> {
        return if (UserAccountManager.getInstance().isLoggedIn()) {
            AimeeBusiness(
                    AimeeApiDataSourceByRetrofit(
                            CommonApiClient.commonApi.getFavouriteList(), false, null, BGMoveListPage::class.java)
            ).startBusinessToObservable().map { aimeeBusinessResult: ApiResponse ->
                if (aimeeBusinessResult.error != null) {
                    sendErrorInfo(HostConfig.apisHost + "/hxtv/collect/list", aimeeBusinessResult.error?.errorCode.toString(), aimeeBusinessResult.error?.message)
                    return@map ScreenRoomViewState.GetFavourite(arrayListOf())
                } else {
                    val bgMoveAndPage = aimeeBusinessResult.data as BGMoveListPage?
                    bgMoveAndPage?.favourites?.let { list ->
                        if (model.screenMainDataList?.size?:0>0)
                            model.screenMainDataList?.get(0)?.headData?.favourite=list
                        return@map ScreenRoomViewState.GetFavourite(list)
                    }
                    return@map ScreenRoomViewState.GetFavourite(arrayListOf())
                }
            }.onErrorReturn {
                if (it is AimeeException) {
                    sendErrorInfo(HostConfig.apisHost + "/hxtv/collect/list", it.errorCode.toString(), it.message)
                }
                return@onErrorReturn ScreenRoomViewState.GetFavourite(arrayListOf())
            }
        } else {
            Observable.just(ScreenRoomViewState.GetFavourite(arrayListOf()))
        }
    }

    /**
     * Makes two requests in a row: the channel list for model.categoryId, then page data for its
     * first channel. model.title is overwritten as a side effect.
     */
    private fun getTheFirstPageData(page: String): Observable<ApiResponse> {
        val source = AimeeBusiness(ScreenRoomApiClient.getPinDaoList(model.categoryId)).startBusinessToObservable()
            .flatMap { pDList ->
                if (pDList.error==null) {
                    val d = pDList.data as ListData<*>
                    // An empty channel list becomes error 5009. buildViewState still treats it as
                    // an init error because this is page 1.
                    return@flatMap if (d.items.size > 0) {
                        model.title =  (d.items[0] as BGDataPDList).pinDaoId
                        AimeeBusiness(ScreenRoomApiClient.getColumnList(model.categoryId, model.title, page, model.pageSize.toString())).startBusinessToObservable()
                    } else {
                        val err = ApiResponse()
                        err.error = AimeeException(5009,"BGDataPDList get 0 size")
                        Observable.just(err)
                    }
                }else {
                    if (pDList.error!=null){
                        sendErrorInfo(HostConfig.apisHost+"/hxtv/home/pdList",pDList.error?.errorCode.toString(),pDList.error?.message)
                    }
                    // The message is replaced with the marker "pDList", which buildViewState
                    // checks to emit InitError. A missing code becomes 0.
                    pDList.error= AimeeException(pDList.error?.errorCode?:0,"pDList")
                    return@flatMap Observable.just(pDList)
                }
            }
        // Exceptions from either request are reported under the channel-list path. Non-Aimee
        // exceptions become code 5001 and are not reported.
        return source.onErrorReturn {
            val err = ApiResponse()
            err.error =if ( it is AimeeException){
                sendErrorInfo(HostConfig.apisHost+"/hxtv/home/pdList",it.errorCode.toString(),it.message)

                it
            }else{AimeeException(5001,it.message) }
            return@onErrorReturn err }
    }


    /**
     * When any page is already loaded, a copy of all sections built so far is emitted with the
     * flag set to true. Otherwise it asks for page 1.
     */
    private fun loadCachedData(): Observable<ScreenRoomViewState> {
        return if (model.loadedPage > 0) {
            // The fastjson round trip builds new objects, so the view cannot change
            // model.screenMainDataList through the emitted list.
            val listDeepCopy = JSON.parseArray(JSON.toJSONString(model.screenMainDataList), ScreenMainData::class.java)
            Observable.just(ScreenRoomViewState.OnPageLoaded(listDeepCopy, model.loadedPage, true))//有缓存 直接填充列
        } else {
            Observable.just(ScreenRoomViewState.IsLoading(1))
        }
    }

    private fun loadNextPage(): Observable<ScreenRoomViewState> {
        // Skips when the last page is reached or the next page is already in flight. Example:
        // loaded 2, max 5, loading 0 sets loading to 3 and emits IsLoading(3). A repeat before the
        // response arrives sees loading 3 == 2 + 1 and gets DoNothing.
        return if (model.maxPage != model.loadedPage && model.loadingPage != model.loadedPage + 1) {
            model.loadingPage = model.loadedPage + 1
            Observable.just(ScreenRoomViewState.IsLoading(model.loadedPage + 1))
        } else {
            Observable.just(ScreenRoomViewState.DoNothing)
        }
    }

    /**
     * Writes one back-end error record stamped with the current epoch milliseconds. The insert
     * runs on the calling thread.
     */
    private fun sendErrorInfo(eapi:String ,ecode:String,emsg:String?){
        val info = ErrorInfo()
        info.etype = "be"
        info.elevel = "1"
        info.eapi = eapi
        info.ecode = ecode
        info.emsg = emsg
        info.event_ts = System.currentTimeMillis()
        ReportDbManager.getInstance().dao.errorInfoDao.insert(info)
    }

    /**
     * Appends an overflow section holding cards start up to end (exclusive), with id ids + "_2"
     * and the given style. Nothing is added when total <= start.
     */
    private fun addCardSection(ids:String,l:BGCardDataList,lc:CardData?,start:Int, end:Int,style:String){
        if (l.total<=start)
            return
        else{
            val d = ScreenMainData()
            d.cardLists = arrayListOf()
            d.columnId=ids+"_2"
            d.columnStyle=style
            // When more items exist than end and a trailing card lc is given, one slot is kept
            // free for lc. Example: start 6, end 12, total 20, 20 items gives cards 6 to 10 plus
            // lc, six in all. With total 10 it gives cards 6 to 9 and no lc.
            val  s1 = if (l.total>end&&lc!=null){
                if (l.list.size>end-1)
                    end-1
                else
                    l.list.size
            }else if (l.list.size>end)
                end
            else
                l.list.size

            for (i in start until s1){
                d.cardLists?.add(l.list[i])
            }

            if (l.total>end&&lc!=null) {
                d.cardLists?.add(lc)
            }
            model.screenMainDataList?.add(d)
        }
    }

    /**
     * Copies the column's data list into rightList and its spReadList into kingKongItems, then
     * adds any cached history and favourites before appending the section.
     */
    private fun addHeadSection(lp:BGPageDataList,d:ScreenMainData){
        val h = HeadData()
        lp.dataList?.let {pList->
            for (it2 in pList.list){
                h.rightList.add(it2)
            }
        }
        lp.spReadList?.let { spList->
            for (it2 in spList.list){
                h.kingKongItems.add(it2)
            }
        }
        model.histories?.let { h.history=it}
        model.favourites?.let { h.favourite=it }
        d.headData=h
        model.screenMainDataList?.add(d)
    }

    /**
     * Appends one or more sections per column to model.screenMainDataList; if that list is null,
     * the ?. calls add nothing. Columns with an unlisted style, or with fewer items than their
     * style's minimum, are skipped.
     */
    private fun convertColumns(columns: BGDataReCColumns) {
        for (l in columns.lists) {
            val d = ScreenMainData()
            d.columnId = l.columnId
            d.columnType = l.columnType
            d.columnPic = l.columnPic
            d.columnTitle = l.columnTitle
            d.columnStyle = l.columnStyle

            // A title or picture marks a column with a header, and the "_2" suffix is added only
            // to d.columnStyle. The when below still switches on the unchanged l.columnStyle.
            if (d.columnTitle.length > 0 || d.columnPic.length > 0) {
                if (d.columnStyle != "6001" && d.columnStyle != "6002" && d.columnStyle != "6003" && d.columnStyle != "6014") {
                    d.columnStyle += "_2"
                }
            }

            when (l.columnStyle) {
                "6001", "6002", "6014" -> {
                    addHeadSection(l, d)
                }
                "6003" -> {
                    d.head3Data = arrayListOf()
                    l.dataList?.let { it ->
                        for (i in it.list){
                            d.head3Data?.add(i)
                        }
                    }
                    model.screenMainDataList?.add(d)
                }

                "6004", "6005" -> {
                    // Minimums are checked against total, not against the list size. Styles 6004,
                    // 6005, 6007, 6012 and 6013 copy every item into one section.
                    if ((l.dataList?.total?:0) < 4)
                        continue
                    l.dataList?.let { ll ->
                        d.cardLists = arrayListOf()
                        for (it in ll.list){
                            d.cardLists?.add(it)
                        }
                        model.screenMainDataList?.add(d)
                    }
                }
                "6006" -> {
                    // Style 6006 shows the first two cards, and up to four more go into a 6004
                    // overflow section with no trailing card.
                    if ((l.dataList?.total?:0) < 2)
                        continue
                    l.dataList?.let {
                        d.cardLists = arrayListOf()
                        for (i in 0..1) {
                            d.cardLists?.add(it.list[i])
                        }
                        model.screenMainDataList?.add(d)
                        addCardSection(l.columnId,it,null,2,6,"6004")
                    }
                }
                "6007" -> {
                    if ((l.dataList?.total?:0) < 6)
                        continue
                    l.dataList?.let { ll ->
                        d.cardLists = arrayListOf()
                        for (it in ll.list){
                            d.cardLists?.add(it)
                        }
                        model.screenMainDataList?.add(d)
                    }
                }
                "6008" -> {
                    if ((l.dataList?.total?:0) < 6)
                        continue
                    l.dataList?.let {
                        d.cardLists = arrayListOf()
                        for (i in 0..5) {
                            d.cardLists?.add(it.list[i])
                        }
                        model.screenMainDataList?.add(d)
                        // Style 6008 shows six cards; items 6 to 11 overflow into a 6008 section,
                        // ending with l.trc when more remain.
                        addCardSection(l.columnId,it,l.trc,6,12,"6008")
                    }
                }
                "6009" -> {
                    if ((l.dataList?.total?:0) < 3)
                        continue
                    l.dataList?.let {
                        d.cardLists = arrayListOf()
                        for (i in 0..2) {
                            d.cardLists?.add(it.list[i])
                        }
                        model.screenMainDataList?.add(d)
                        // Style 6009 shows three cards and overflows items 3 to 8 into a
                        // 6008-style section.
                        addCardSection(l.columnId,it,l.trc,3,9,"6008")
                    }
                }
                "6010" -> {
                    if ((l.dataList?.total?:0) < 3)
                        continue
                    l.dataList?.let {
                        d.cardLists = arrayListOf()
                        for (i in 0..2) {
                            d.cardLists?.add(it.list[i])
                        }
                        model.screenMainDataList?.add(d)
                        // Style 6010 shows three cards and overflows into a 6011-style section.
                        addCardSection(l.columnId,it,l.trc,3,9,"6011")
                    }

                }
                "6011" -> {
                    if ((l.dataList?.total?:0) < 6)
                        continue
                    l.dataList?.let {
                        d.cardLists = arrayListOf()
                        for (i in 0..5) {
                            d.cardLists?.add(it.list[i])
                        }
                        model.screenMainDataList?.add(d)
                        // Style 6011 shows six cards; items 6 to 11 overflow into another 6011
                        // section.
                        addCardSection(l.columnId,it,l.trc,6,12,"6011")
                    }
                }
                "6012" -> {
                    if ((l.dataList?.total?:0) < 6)
                        continue
                    l.dataList?.let {ll->
                        d.cardLists = arrayListOf()
                        for (it2 in ll.list){
                            d.cardLists?.add(it2)
                        }
                        model.screenMainDataList?.add(d)
                    }
                }
                "6013" -> {
                    if ((l.dataList?.total?:0) < 3)
                        continue
                    l.dataList?.let {ll->
                        d.cardLists = arrayListOf()
                        for (it2 in ll.list){
                            d.cardLists?.add(it2)
                        }
                        model.screenMainDataList?.add(d)
                    }
                }
            }
        }
    }

    /**
     * Clears loadingPage on every response, success or failure, so loadNextPage can ask again.
     */
    private fun buildViewState(a: ApiResponse, i: Int): ScreenRoomViewState {
        model.loadingPage = 0
        if (a.error == null) {
            val columns = a.data as BGDataReCColumns?
            if (columns != null) {
                model.maxPage=columns.maxPage
                // loadedPage only moves forward, so a late reply for an earlier page cannot move
                // it back. maxPage always takes the latest value.
                if (columns.currentPage > model.loadedPage)
                    model.loadedPage=columns.currentPage
                convertColumns(columns)
                // The emitted list holds the sections of all pages loaded so far, not just page i.
                val listDeepCopy = JSON.parseArray(JSON.toJSONString(model.screenMainDataList), ScreenMainData::class.java)
                return ScreenRoomViewState.OnPageLoaded(listDeepCopy, i)
            } else {
                return ScreenRoomViewState.DoNothing
            }
        } else {
            // A channel-list failure or any page-1 failure becomes InitError with its code.
            // Failures on later pages are reported as column errors and yield LoadPageError.
            if (a.error?.message=="pDList"||i==1) {
                return ScreenRoomViewState.InitError(a.error!!.errorCode)
            }else{
                sendErrorInfo(HostConfig.apisHost + "/hxtv/home/recColumns", a.error?.errorCode.toString(), a.error?.message)
                return ScreenRoomViewState.LoadPageError
            }
        }
    }

    init {
        fragment.activity?.let {
            // The state is keyed by name in the activity's store, so instances with the same name
            // in one activity share paging progress and cached sections.
            model = ViewModelProvider(it).get(name, ScreenState::class.java)
        }

        // Page_Playroom maps to category 6001, Page_Documentary to 6002, and any other name to an
        // empty category id.
        when (name) {
            "Page_Playroom" -> {
                model.categoryId = "6001"
            }
            "Page_Documentary" -> {
                model.categoryId = "6002"
            }
            else -> {
                model.categoryId = ""
            }
        }
    }
}
