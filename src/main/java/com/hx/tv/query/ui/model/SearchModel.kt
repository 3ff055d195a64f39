/*
 * Backs a TV search screen: it holds the typed keyword and keyboard mode, runs debounced
 * first-page searches, appends further result pages on demand, and shows a cached hot list when
 * there is nothing to search. Search requests pass from requestMovieList through requestChannel
 * into observeKeyWordSearch, and submitKeyWord sends the keyword through keyWordChannel into
 * observeNextPage. Both pipelines publish to listState and share currentPage, pageCount and
 * requestedPage. requestedPage works as an in-flight marker: it is non-zero while a page is being
 * fetched and set back to 0 when that page arrives. Both collectors are started in init, so they
 * subscribe before any request is emitted.
 */
package com.hx.tv.query.ui.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.business.model.ListData
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.api.AppApiClient
import com.hx.tv.common.bean.DynamicTag
import com.hx.tv.common.business.AimeeBusinessFlow
import com.hx.tv.common.model.Movie
import com.hx.tv.query.api.QueryApiClient
import app.util.SharedPrefs
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import search.ListState
import state.SearchInputState

class SearchModel : ViewModel() {

    /**
     * Passed as the business-flow extra and read back from each result, both to drop stale results
     * and to carry needFocus into the success state.
     */
    data class RequestMovieList(var keyWord: String, var needFocus: Boolean = false)

    /**
     * Cached hot list: null means not loaded yet, so loadHotList fetches; a non-null value, even
     * an empty one, is reused without a request.
     */
    private var movies: List<Movie>? = null
    /**
     * Holds the hot-list loading coroutine, so a new load can cancel one still running.
     */
    private var nextPageJob: Job? = null

    /**
     * -1 in these three fields means no search is active; with pageCount == currentPage == -1 the
     * next-page filter always fails.
     */
    private var currentPage: Int = -1
    private var pageCount: Int = -1
    private var requestedPage = -1
    private val pageSize: Int = 15

    private fun resetPaging() {
        requestedPage = -1
        currentPage = -1
        pageCount = -1
    }

    private val searchState = MutableStateFlow(SearchInputState())
    private val searchStateFlow: StateFlow<SearchInputState> = searchState

    private val listState = MutableStateFlow<ListState>(ListState.Loading)
    private val listStateFlow: StateFlow<ListState> = listState

    /**
     * With DROP_OLDEST, tryEmit never fails: a burst of requests overwrites older ones, and only
     * the newest keyword matters after debounce.
     */
    private var requestChannel = MutableSharedFlow<RequestMovieList>(
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val requestFlow: Flow<RequestMovieList> = requestChannel

    /**
     * With SUSPEND, tryEmit returns false and loses the keyword once the two buffered slots are
     * full.
     */
    private var keyWordChannel = MutableSharedFlow<String>(
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    private val keyWordFlow: Flow<String> = keyWordChannel

    fun getSearchState(): StateFlow<SearchInputState> {
        return searchStateFlow
    }

    fun getListStateFlow(): StateFlow<ListState> {
        return listStateFlow
    }

    init {
        // Any stored value other than "t9", including a missing one, selects the full keyboard.
        val spConfig = SharedPrefs.getDefault(BaseApplication.getAppContext())
        val isT9 = spConfig.getString(
            "query_current_keyboard", "all"
        ) == "t9"
        searchState.value = searchState.value.copy(isT9 = isT9)

        observeKeyWordSearch()
        observeNextPage()
    }

    private fun observeKeyWordSearch() {
        viewModelScope.launch {
            // Runs on every request before the debounce, so Loading shows at once. currentPage=0
            // with requestedPage=1 also makes the next-page check (1 < 0) fail while this search
            // is pending.
            requestFlow.map {
                listState.value = ListState.Loading
                currentPage = 0
                requestedPage = 1
                it
            }.debounce(800).filter {
                it.keyWord == searchState.value.keyWord
            }.flatMapLatest { request ->
                AimeeBusinessFlow(
                    QueryApiClient.createQueryRequest(request.keyWord)
                ).startBusinessToFlowList<Movie>(
                    false, requestedPage, pageSize, request,
                )
            }.collect {
                // Drops a response whose keyword no longer matches the input, for example when the
                // user typed after the request left the debounce.
                if (it.extra is RequestMovieList && (it.extra as RequestMovieList).keyWord != searchState.value.keyWord) {
                    return@collect
                }
                if (it.error != null) {
                    listState.value =
                        ListState.Error(errorType = it.error.errorCode, isHotList = false)
                } else {
                    currentPage = it.currentPage
                    pageCount = it.maxPage
                    // Clearing the marker lets paging start: with currentPage 1, the check
                    // requestedPage < currentPage becomes 0 < 1.
                    requestedPage = 0
                    if (it.items.isNullOrEmpty()) {
                        listState.value = ListState.NoResult
                    } else {
                        // isFirstPage = true replaces whatever list was shown before.
                        listState.value = ListState.SearchResultSuccess(
                            it.items as List<Movie>,
                            isFirstPage = true,
                            needFocus = if (it.extra is RequestMovieList) {
                                (it.extra as RequestMovieList).needFocus
                            } else {
                                false
                            }
                        )
                    }
                }
            }
        }
    }

    private fun observeNextPage() {
        viewModelScope.launch {
            // Working copy of the shown results; each new page is appended to it and it is
            // published as the new state.
            var tempList: ArrayList<Movie> = ArrayList()
            keyWordFlow.filter {
                // Example: after page 1 of 3, pageCount 3 > currentPage 1 and 0 < 1, so this
                // passes. Setting requestedPage to 2 then makes 2 < 1 fail, which blocks repeat
                // submits until the page arrives.
                pageCount > currentPage && listState.value is ListState.SearchResultSuccess && it.isNotEmpty() && requestedPage < currentPage
            }.flatMapLatest {
                // The JSON round trip builds new Movie objects, so appending to tempList does not
                // change the list held by the state already published.
                requestedPage = currentPage + 1
                ((listState.value as? ListState.SearchResultSuccess)?.movies as? ArrayList<Movie>)?.let { p ->
                    tempList = JSON.parseArray(
                        JSON.toJSONString(p), Movie::class.java
                    ) as ArrayList<Movie>
                }
                // The keyword string itself is the extra here, which the next filter compares with
                // the input.
                AimeeBusinessFlow(
                    QueryApiClient.createQueryRequest(it)
                ).startBusinessToFlowList<Movie>(
                    false, requestedPage, pageSize, it,
                )
            }.filter {
                // Discards a page fetched for a keyword the user has since changed.
                it.extra?.equals(searchState.value.keyWord) ?: false
            }.collect {
                if (it.error != null) {
                    // Resetting the marker on error lets a later submit retry the same page.
                    requestedPage = 0
                    it.error.printStackTrace()
                } else {
                    currentPage = it.currentPage
                    pageCount = it.maxPage
                    requestedPage = 0
                    if (!it.items.isNullOrEmpty()) {
                        (it.items as List<Movie>).let { movies ->
                            tempList.addAll(movies)
                            // isFirstPage = false marks this as an appended page rather than a
                            // fresh result.
                            listState.value = ListState.SearchResultSuccess(tempList, isFirstPage = false)
                        }
                    }
                }
            }
        }
    }

    fun requestMovieList(keyWord: String, needFocus: Boolean = false) {
        requestChannel.tryEmit(RequestMovieList(keyWord, needFocus))
    }

    fun submitKeyWord() {
        // This only loads a page when observeNextPage's filter holds; otherwise the keyword is
        // ignored.
        keyWordChannel.tryEmit(searchState.value.keyWord)
    }

    fun switchToT9Keyboard() {
        searchState.value = searchState.value.copy(
            isT9 = true
        )
        // Persisted under the key that init reads back on the next start.
        SharedPrefs.getDefault(BaseApplication.getAppContext()).commitString(
            "query_current_keyboard", "t9"
        )
    }

    fun switchToAllKeyboard() {
        searchState.value = searchState.value.copy(
            isT9 = false
        )
        SharedPrefs.getDefault(BaseApplication.getAppContext()).commitString(
            "query_current_keyboard", "all"
        )
    }

    fun appendKeyWord(word: String) {
        searchState.value = searchState.value.copy(
            keyWord = searchState.value.keyWord + word
        )
    }

    /**
     * For example "abc" becomes "ab", and a keyword of length 0 or 1 becomes "".
     */
    fun deleteLastKeyWordChar() {
        searchState.value = searchState.value.copy(
            keyWord = if (searchState.value.keyWord.length > 1) searchState.value.keyWord.subSequence(
                0, searchState.value.keyWord.length - 1
            ).toString() else ""
        )
    }

    fun clearKeyWord() {
        searchState.value = searchState.value.copy(
            keyWord = ""
        )
    }

    override fun onCleared() {
        super.onCleared()
        resetPaging()
    }

    /**
     * resetPaging first, so the -1 values stop observeNextPage from appending search pages onto
     * the hot list.
     */
    fun loadHotList(needFocus: Boolean = false) {
        resetPaging()
        if (movies == null) {
            nextPageJob?.cancel()
            nextPageJob = viewModelScope.launch {
                listState.value = ListState.Loading
                val hotListResponse =
                    AimeeBusinessFlow(
                        QueryApiClient.createHotListRequest()
                    ).getList<Movie>(
                        1,
                        9
                    )
                // On error, movies stays null, so the next call fetches again.
                if (hotListResponse.error != null) {
                    listState.value = ListState.Hidden
                    return@launch
                }
                // A null items value keeps the cache empty and retried; an empty list is cached
                // and later shows Hidden without a new request.
                movies = hotListResponse.items as List<Movie>?
                if ((movies?.size ?: 0) > 0) {
                    if ((movies?.size ?: 0) > 9) {
                        // Only the first 9 entries are shown.
                        movies = movies?.subList(0, 9)
                    }
                    // movies of type 12 are left out of the tag request
                    val ids: ArrayList<Movie> = ArrayList()
                    movies?.forEach {
                        if ("${it.type}" != "12") {
                            ids.add(it)
                        }
                    }
                    val listDataResponse =
                        AimeeBusinessFlow(
                            AppApiClient.doMovieTagListRequest(
                                ids
                            )
                        ).getData()
                    // movies is already set here, so after a tag error the next call shows the
                    // cached list without badges.
                    if (listDataResponse.error != null) {
                        listState.value = ListState.Hidden
                        return@launch
                    }

                    ((listDataResponse.data as ListData<DynamicTag>?)?.items ?: ArrayList()).let { list ->

                        val tempMap = HashMap<String, Movie>()

                        (hotListResponse.items as List<Movie>).forEach {
                            // The key uses the vid_type form that DynamicTag.key is matched
                            // against. Badges are set on the same Movie objects that movies refers
                            // to.
                            tempMap["${it.vid}_${it.type}"] = it
                        }
                        list.forEach {
                            (tempMap[it.key])?.badges = it.badges
                        }

                        listState.value =
                            ListState.SearchResultSuccess(
                                movies!!,
                                isFirstPage = true,
                                needFocus = needFocus
                            )

                    }
                } else {
                    listState.value = ListState.Hidden
                }
            }
        } else {
            // A cached empty list hides the section instead of fetching it again.
            if (movies?.size == 0) {
                listState.value = ListState.Hidden
            } else {
                listState.value =
                    ListState.SearchResultSuccess(
                        movies!!,
                        isFirstPage = true,
                        needFocus = needFocus
                    )
            }
        }
    }
}
