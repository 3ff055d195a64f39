package com.hx.tv.moviedom.logic

import android.view.KeyEvent
import com.hx.tv.common.util.GLog
import event.UiEvent
import event.UiEventWrapper
import io.reactivex.Observable
import model.MovieItem
import rx.RxFlow
import rx.RxTransformer
import player.state.MovieState

/**
 * Maps player state to list events. Every event it builds has a null error. Nothing changes until
 * items is set.
 */
class LeftRecyclerLogic : RxTransformer<MovieState, UiEventWrapper> {

    /**
     * These are set from outside; reset() puts all three back to their empty values.
     */
    var items: ArrayList<MovieItem>? = null
    var hasMore = false
    var loadFailed = false

    fun reset() {
        items = null
        hasMore = false
        loadFailed = false
    }

    override fun apply(upstream: Observable<MovieState>): RxFlow<UiEventWrapper> {
        return upstream.map {
            // While items is null, every state maps to NoChange, including Ended.
            items?.let { list ->
                when (it) {
                    is MovieState.PlayLeftChange -> {
                        when (it.readCode()) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Moving up from position 0 shows the first item instead of asking
                                // for index -1.
                                if (it.readPosition() - 1 == -1) {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.ShowFirstItem(it.readFullScreen())
                                    )
                                } else {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.ShowPosition(
                                            from = it.readPosition(),
                                            position = it.readPosition() - 1,
                                            fullScreen = it.readFullScreen(),
                                            needFocus = it.readNeedFocus()
                                        )
                                    )
                                }
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                GLog.infoDetail("it.position:" + it.readPosition() + " this.size:" + list.size)
                                // This holds for positions of -2 or less, and for Int.MAX_VALUE,
                                // because adding 1 wraps it to a negative number.
                                if (it.readPosition() + 1 < 0) {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.NoChange
                                    )
                                } else if (it.readPosition() + 1 >= list.size) {
                                    // Already on the last item. Full screen shows a toast, and
                                    // loadFailed picks which text. Otherwise nothing happens.
                                    UiEventWrapper(
                                        null,
                                        if (it.readFullScreen()) {
                                            if (loadFailed) {
                                                UiEvent.ShowToast("加载更多内容失败")
                                            } else {
                                                UiEvent.ShowToast("没有更多内容了")
                                            }
                                        } else {
                                            UiEvent.NoChange
                                        }
                                    )
                                } else if (it.readPosition() + 1 >= list.size -5) {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.ShowPosition(
                                            from = it.readPosition(),
                                            position = it.readPosition() + 1,
                                            fullScreen = it.readFullScreen(),
                                            hasNoMore = !hasMore,
                                            needFocus = true
                                        )
                                    )
                                } else {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.ShowPosition(
                                            from = it.readPosition(),
                                            position = it.readPosition() + 1,
                                            fullScreen = it.readFullScreen(),
                                            needFocus = it.readNeedFocus()
                                        )
                                    )
                                }
                            }
                            else -> UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            )
                        }
                    }
                    is MovieState.PlayLeftByPosition -> {
                        // This is a direct jump, so it uses the state's own from-position rather
                        // than position - 1.
                        if (it.readPosition() < 0) {
                            UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            )
                        } else if (it.readPosition() >= list.size) {
                            // Out of range shows the no-more text in every case; loadFailed is not
                            // read here.
                            UiEventWrapper(
                                null,
                                if (it.readFullScreen()) {
                                    UiEvent.ShowToast("没有更多内容了")
                                } else {
                                    UiEvent.NoChange
                                }
                            )
                        } else {
                            UiEventWrapper(
                                null,
                                UiEvent.ShowPosition(
                                    from = it.readFormPosition(),
                                    position = it.readPosition(),
                                    fullScreen = it.readFullScreen(),
                                    needFocus = it.readNeedFocus()
                                )
                            )
                        }
                    }
                    is MovieState.Ended -> {
                        UiEventWrapper(
                            null,
                            UiEvent.Hidden
                        )
                    }
                    is MovieState.ShowFullFunction -> {
                        UiEventWrapper(
                            null,
                            UiEvent.ShowStreamSelector(
                                it.readPosition(),
                                it.readResolution(),
                                it.readStreamInfos(),
                                it.readHxStreamInfos()
                            )
                        )
                    }
                    is MovieState.ShowErrorFullView -> {
                        // A type of -1 hides the error view instead of showing it.
                        if (it.readType() == -1) {
                            UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            )
                        } else {
                            UiEventWrapper(
                                null,
                                UiEvent.ShowError(
                                    it.readPosition(),
                                    it.readError(),
                                    it.readType()
                                )
                            )
                        }
                    }
                    else -> {
                        UiEventWrapper(
                            null,
                            UiEvent.NoChange
                        )
                    }
                }
            } ?: UiEventWrapper(
                null,
                UiEvent.NoChange
            )
        }
    }
}
