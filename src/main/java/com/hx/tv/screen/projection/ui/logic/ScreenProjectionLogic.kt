/*
 * Turns a projection request held in a ProjectionViewModel into a ScreenData ready for playback. A
 * local URL is passed through as it is; a video id is enriched by a play-info request and then a
 * clip request; anything else yields a ScreenData that carries an error. The stages are
 * RxTransformers chained with compose, and each stage mutates and passes on the same ScreenData
 * instance. A stage records a failure in its throwable field rather than as a stream error, and
 * the later clip stages skip their request once that field is set.
 */
package com.hx.tv.screen.projection.ui.logic

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.github.norderel.android.aimee.business.model.ListData
import com.hx.tv.api.PlayerApiClient
import com.hx.tv.common.util.GLog
import com.hx.tv.player.MovieInfo
import com.hx.tv.player.Tidbit
import com.hx.tv.player.Vclips
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode
import rx.RxTransformer
import screen.ScreenData
import viewmodel.ProjectionViewModel

class ScreenProjectionLogic(activity: AppCompatActivity) {

    /**
     * Created on first access and obtained from a ViewModelProvider bound to the activity under a
     * fixed key, so repeated calls for one activity share one ProjectionViewModel; its sourceType
     * chooses the clip request.
     */
    val model by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(activity).get("ScreenProjection", ProjectionViewModel::class.java)
    }

    /**
     * Builds one new ScreenData per upstream emission, and the three-way branch decides which
     * fields it fills.
     */
    fun getPlayData():RxTransformer<ProjectionViewModel, ScreenData>{
        return RxTransformer {
            it.flatMap { projectionModel ->
                val screenData = ScreenData()
                // A non-empty local URL wins over a vid, so no network request is made in that
                // case.
                if (projectionModel.localUrl.isNotEmpty()) {
                    screenData.movieInfo = null
                    screenData.localUrl = projectionModel.localUrl
                    screenData.throwable = null
                    Observable.just(screenData)
                } else if (projectionModel.vid.isNotEmpty()) {
                    screenData.movieInfo = MovieInfo()
                    screenData.movieInfo?.vid = projectionModel.vid
                    screenData.movieInfo?.vtype = projectionModel.vtype
                    screenData.localUrl = ""
                    screenData.throwable = null
                    // Order matters: the clip stage reads the vid, vtype and group fields that
                    // getMovieDetail copies into movieInfo.
                    Observable.just(screenData)
                            .compose(getMovieDetail())
                            .compose(getTidbitGroupInfo())
                            .onErrorReturn { throwable ->
                                screenData.throwable = throwable
                                screenData
                            }
                            .map { playData ->
                                if (projectionModel.epId.isNotEmpty()) {
                                    playData.movieInfo?.checkMovie = MovieInfo.CheckMovie()
                                    playData.movieInfo?.checkMovie?.cur_epid = projectionModel.epId
                                }
                                playData.movieInfo?.epRight = if (projectionModel.epRight) 1 else 0
                                playData
                            }
                } else {
                    // Neither a local URL nor a vid is set, so the ScreenData is emitted with
                    // movieInfo left at its default and an explanatory error.
                    screenData.throwable = Throwable("player has not vid.")
                    Observable.just(screenData)
                }
            }
        }
    }

    private fun getTidbitGroupInfo(): RxTransformer<ScreenData, ScreenData> {
        // Read each time the chain is assembled: sourceType "32" uses the plain clip request, and
        // any other value, including an empty one, uses the grouped request.
        return if(model.sourceType=="32"){
            tidbitGroupTransform()
        }else{
            tidbitListTransform()
        }
    }

    private fun getMovieDetail(): RxTransformer<ScreenData, ScreenData> {
        return RxTransformer {
            // A missing vid or vtype is sent as an empty string. On success, the returned
            // MovieInfo replaces the placeholder, so the vid and vtype are copied from the old
            // object first.
            it.flatMap { playData ->
                AimeeBusiness(PlayerApiClient.instance
                        .getPlayInfo(playData.movieInfo?.vid ?: "", playData.movieInfo?.vtype ?: ""))
                        .startBusinessToObservable()
                        .map { result ->
                            if (result.error != null) {
                                playData.throwable = result.error
                            } else {
                                val data = result.data as MovieInfo
                                data.vid = playData.movieInfo?.vid
                                data.vtype = playData.movieInfo?.vtype
                                data.type = playData.movieInfo?.vtype
                                // A skip duration of 0 with status "1" would describe a skip of
                                // nothing, so the status is forced to "0".
                                if (data.zpSkDuration == 0 && "1" == data.zpSkStatus) {
                                    data.zpSkStatus = "0"
                                }
                                playData.movieInfo = data
                            }
                            playData
                        }
            }
        }
    }


    private fun tidbitGroupTransform(): RxTransformer<ScreenData, ScreenData> {
        return RxTransformer {
            it.flatMap { screenData ->
                GLog.e("screenData.throwable:${screenData.throwable}")
                // An error from the detail stage short-circuits here, and the ScreenData passes
                // through unchanged.
                if (screenData.throwable == null) {
                    AimeeBusiness(PlayerApiClient.instance
                            .getVclips(screenData.movieInfo?.vid ?: "", screenData.movieInfo?.vtype ?: ""))
                            .startBusinessToObservable()
                            .map { result ->
                                if (result.error != null) {
                                    screenData.throwable = result.error
                                } else {
                                    screenData.movieInfo?.tidbits = (result.data as Vclips).clips
                                }
                                screenData
                            }
                } else {
                    Observable.just(screenData)
                }
            }
        }
    }



    private fun tidbitListTransform(): RxTransformer<ScreenData, ScreenData> {
        return RxTransformer {
            it.flatMap { screenData ->
                GLog.e("screenData.throwable:${screenData.throwable}")
                if (screenData.throwable == null) {
                    AimeeBusiness(PlayerApiClient.instance
                            .getVclipsByGroup(screenData.movieInfo?.vid ?: "", screenData.movieInfo?.vtype
                                    ?: "", screenData.movieInfo?.zb_group_id ?: "", screenData.movieInfo?.zb_group_name
                                    ?: ""))
                            .startBusinessToObservable()
                            .map { result ->
                                if (result.error != null) {
                                    screenData.throwable = result.error
                                } else {
                                    // A null payload gives an empty list; the clips of each group
                                    // are flattened in order, and groups whose clips are null or
                                    // empty are dropped. For example, groups holding 2, 0 and 3
                                    // clips yield 5 tidbits.
                                    val list = (result.data as ListData<Vclips>?)?.items ?: ArrayList()
                                    val tidbitList = arrayListOf<Tidbit>()
                                    for (index in list.indices) {
                                        if (list[index].clips != null && list[index].clips.size > 0) {
                                            tidbitList.addAll(list[index].clips)
                                        }
                                    }
                                    screenData.movieInfo?.tidbits = tidbitList
                                }
                                screenData
                            }
                } else {
                    Observable.just(screenData)
                }
            }
        }
    }

}
