/*
 * Turns player states into UI events for the movie list, paging through MediaDomClient and keeping
 * the accumulated items, the page counters and a generation counter in the instance. A Loading
 * state starts at most one page request at a time, preceded by a status event. Each successful
 * response grows the list and emits a full copy of it. GetTheMovieData fetches episodes for one
 * title and writes them into both the requested info and the matching stored item. reset restarts
 * paging and bumps generation, so responses to earlier page requests turn into NoChange.
 */
package com.hx.tv.moviedom.logic

import com.github.norderel.android.aimee.business.model.ListData
import com.hx.tv.common.util.GLog
import com.hx.tv.moviedom.api.MediaDomClient
import event.UiEvent
import event.UiEventWrapper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import model.MovieEntry
import model.MovieItem
import model.MovieListResult
import rx.RxTransformer
import player.state.MovieState

/**
 * Page state lives in this instance across emissions. The upstream is observed on a scheduler,
 * so these fields are touched off the calling thread; it is subscribed at once, so a state emitted
 * right after subscribing is not lost.
 */
class MediaDomLogic : RxTransformer<MovieState, UiEventWrapper> {

    /**
     * Page count from the last successful response; Int.MAX_VALUE means none has arrived yet.
     */
    private var totalPage: Int = Int.MAX_VALUE

    /**
     * Sentinel compared against totalPage to tell whether any page has loaded.
     */
    private val maxPage: Int = Int.MAX_VALUE

    /**
     * Page last requested; raised before a request and lowered again if it fails.
     */
    private var currentPage = 0

    /**
     * Pages that returned without error; it lags currentPage by one while a request is pending.
     */
    private var loadedCount = 0

    private var items: ArrayList<MovieItem> = ArrayList()

    /**
     * Volatile because reset may run on a different thread from the one reading it; a captured
     * value that no longer matches marks a stale response.
     */
    @Volatile
    private var generation = 0

    override fun apply(upstream: Observable<MovieState>): Observable<UiEventWrapper> {
        // flatMap merges the inner observables, so responses can arrive interleaved with later
        // states; the counter check below keeps at most one page request outstanding.
        return upstream.observeOn(Schedulers.io())
            .flatMap { movieDomIntent ->
                GLog.error("movieDomIntent:" + movieDomIntent)
                if (movieDomIntent is MovieState.Loading) {
                    GLog.infoDetail("page:" + totalPage + " currentPage:" + currentPage + " hasLoadPage:" + loadedCount)
                    // A new page is requested only while the known page count exceeds currentPage.
                    // The previous request must have finished (loadedCount == currentPage), or no
                    // request has been made yet (currentPage == 0).
                    if (totalPage > currentPage && (loadedCount == currentPage || currentPage == 0)) {
                        // Raised before the request, so a repeated Loading is refused while this
                        // one is pending.
                        currentPage++
                        val requestGeneration = generation
                        val business = MediaDomClient.createPageDataSource(page = currentPage.toString())
                        val baseBusiness = com.github.norderel.android.aimee.business.AimeeBusiness(business)
                        val response = baseBusiness.startBusinessToObservable()
                        val r = response.map { apiResponse ->
                            if (requestGeneration != generation) {
                                // A reset has happened since this request, so its result is
                                // dropped and the counters are left alone.
                                UiEventWrapper(
                                    null,
                                    UiEvent.NoChange
                                )
                            } else if (apiResponse.getError() != null) {
                                // Rolls back the page so the next Loading retries it; for example,
                                // a failure on page 3 leaves currentPage at 2, and LoadError
                                // reports 3.
                                currentPage--
                                UiEventWrapper(
                                    apiResponse.getError(),
                                    UiEvent.LoadError(currentPage + 1)
                                )
                            } else {
                                // Success counts the page even when data is null, then adopts the
                                // server's page count and appends the new items.
                                loadedCount++
                                val data: MovieListResult? = apiResponse.getData() as MovieListResult?
                                data?.let { result ->
                                    totalPage = result.totalPage
                                    items.addAll(result.list)
                                }
                                // Emits a copy, so the list the receiver holds does not change
                                // when later pages are appended to items.
                                val arrayList = ArrayList<MovieItem>()
                                arrayList.addAll(items)
                                UiEventWrapper(
                                    null,
                                    UiEvent.LoadSuccess(arrayList, currentPage)
                                )
                            }
                        }

                        // Page status emitted ahead of the loaded list
                        val o = if (totalPage == maxPage) {
                            // totalPage still at the sentinel means the first page is loading, so
                            // the full loading view is shown; later pages show StartLoad.
                            Observable.just(UiEventWrapper(
                                null,
                                UiEvent.ShowLoading
                            ))
                        } else if (loadedCount != totalPage) {
                            Observable.just(UiEventWrapper(
                                null,
                                UiEvent.StartLoad
                            ))
                        } else {
                            Observable.just(UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            ))
                        }
                        // startWith makes the status event come before the response's event; the
                        // request runs when flatMap subscribes.
                        r.startWith(o)
                    } else if (loadedCount != currentPage) {
                        // A request is still pending. For example, a first Loading moves
                        // currentPage to 1, and a second Loading before the reply sees loadedCount
                        // 0 and gets NoChange.
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.NoChange
                        ))
                    } else {
                        // No request is pending and totalPage is at most currentPage, so every
                        // known page has loaded.
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.LoadFinish
                        ))
                    }
                } else if (movieDomIntent is MovieState.GetTheMovieData) {
                    // Fetches the episodes for one title; unlike page requests, this result is not
                    // checked against generation.
                    val business = MediaDomClient.createFidDataSource(fid = movieDomIntent.domInfo.domPlayId)
                    val baseBusiness = com.github.norderel.android.aimee.business.AimeeBusiness(business)
                    val response = baseBusiness.startBusinessToObservable()
                    response.map { apiResponse ->
                        @Suppress("UNCHECKED_CAST")
                        val data: ListData<MovieEntry>? = apiResponse.getData() as ListData<MovieEntry>?
                        movieDomIntent.domInfo.episodes = data?.items
                        // Only the first stored item with the same domPlayId is updated, so lists
                        // later copied from items carry its episodes.
                        for (item in items) {
                            if (item.domPlayId == movieDomIntent.domInfo.domPlayId) {
                                item.episodes = data?.items
                                break
                            }
                        }
                        UiEventWrapper(
                            null,
                            UiEvent.ShowEntry(movieDomIntent.domInfo)
                        )
                    }
                } else {
                    // The remaining states need no request and map one-for-one.
                    if (movieDomIntent is MovieState.Buffering) {
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.ShowBuffering
                        ))
                    } else if (movieDomIntent is MovieState.Idle) {
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.ShowIdle
                        ))
                    } else if (movieDomIntent is MovieState.PlayDom) {
                        val movieInfo = movieDomIntent.movieInfo
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.PlayMovie(movieInfo)
                        ))
                    } else if (movieDomIntent is MovieState.Stopped) {
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.ShowStopped
                        ))
                    } else {
                        Observable.just(UiEventWrapper(
                            null,
                            UiEvent.NoChange
                        ))
                    }
                }
            }
    }

    /**
     * items gets a new list rather than being cleared, so copies already emitted are unaffected,
     * and generation++ voids pending page responses.
     */
    fun reset(){
        totalPage = maxPage
        currentPage = 0
        loadedCount = 0
        items = ArrayList()
        generation++
    }
}
