/*
 * Maps player states to UI events for the left-hand movie list, using items, hasMore and
 * loadFailed, which callers set from outside. While items is null, every state maps to NoChange.
 * D-pad up and down move the selection by one. At the list edges, a move becomes Prev, a toast or
 * NoChange, and near the end it also asks for more data. Ended, ShowFullFunction and
 * ShowErrorFullView become Reset, Bitrate and PlayError events.
 */
package com.hx.tv.moviedom.logic

import android.view.KeyEvent
import com.hx.tv.common.util.GLog
import event.UiEvent
import event.UiEventWrapper
import io.reactivex.Observable
import model.MovieItem
import rx.RxTransformer
import player.state.MovieState

class LeftRecyclerLogic : RxTransformer<MovieState, UiEventWrapper> {

    /**
     * Set by callers; while it is null, apply emits NoChange for every state.
     */
    var items: ArrayList<MovieItem>? = null
    /**
     * Read only in the near-end branch, where requestMore is its negation.
     */
    var hasMore = false
    /**
     * Chooses the failure toast over the no-more toast when down is pressed on the last item in
     * full screen.
     */
    var loadFailed = false

    /**
     * Returns to the initial state, so every state maps to NoChange until items is set again.
     */
    fun reset() {
        items = null
        hasMore = false
        loadFailed = false
    }

    override fun apply(upstream: Observable<MovieState>): Observable<UiEventWrapper> {
        // Maps each state one-for-one and synchronously, on whatever thread the upstream emits.
        return upstream.map {
            items?.let { list ->
                when (it) {
                    is MovieState.PlayLeftChange -> {
                        when (it.code) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Up from position 0 would leave the list, so Prev is emitted
                                // instead of a move.
                                if (it.position - 1 == -1) {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.Prev(it.isFullScreen)
                                    )
                                } else {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.PlayLeft(
                                            currentPosition = it.position,
                                            position = it.position - 1,
                                            isFullScreen = it.isFullScreen,
                                            needFocus = it.needFocus
                                        )
                                    )
                                }
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                GLog.infoDetail("it.position:" + it.position + " this.size:" + list.size)
                                // Guards a negative target, such as position -2, or Int.MAX_VALUE
                                // wrapping around when 1 is added.
                                if (it.position + 1 < 0) {
                                    UiEventWrapper(
                                        null,
                                        UiEvent.NoChange
                                    )
                                } else if (it.position + 1 >= list.size) {
                                    // Down from the last item: in full screen a toast explains why
                                    // nothing moves, otherwise nothing happens. With 10 items,
                                    // position 9 lands here.
                                    UiEventWrapper(
                                        null,
                                        if (it.isFullScreen) {
                                            if (loadFailed) {
                                                UiEvent.ShowToast("加载更多内容失败")
                                            } else {
                                                UiEvent.ShowToast("没有更多内容了")
                                            }
                                        } else {
                                            UiEvent.NoChange
                                        }
                                    )
                                } else if (it.position + 1 >= list.size -5) {
                                    // Within the last five items, the move also requests more data
                                    // unless hasMore is set, and it forces focus. With 10 items,
                                    // positions 4 to 8 take this branch.
                                    UiEventWrapper(
                                        null,
                                        UiEvent.PlayLeft(
                                            currentPosition = it.position,
                                            position = it.position + 1,
                                            isFullScreen = it.isFullScreen,
                                            requestMore = !hasMore,
                                            needFocus = true
                                        )
                                    )
                                } else {
                                    // Otherwise a plain one-step move that keeps the caller's
                                    // needFocus.
                                    UiEventWrapper(
                                        null,
                                        UiEvent.PlayLeft(
                                            currentPosition = it.position,
                                            position = it.position + 1,
                                            isFullScreen = it.isFullScreen,
                                            needFocus = it.needFocus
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
                        // A direct jump is bounded like the down key, but it has no load-failed
                        // toast and never requests more; currentPosition comes from formPosition.
                        if (it.position < 0) {
                            UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            )
                        } else if (it.position >= list.size) {
                            UiEventWrapper(
                                null,
                                if (it.isFullScreen) {
                                    UiEvent.ShowToast("没有更多内容了")
                                } else {
                                    UiEvent.NoChange
                                }
                            )
                        } else {
                            UiEventWrapper(
                                null,
                                UiEvent.PlayLeft(
                                    currentPosition = it.formPosition,
                                    position = it.position,
                                    isFullScreen = it.isFullScreen,
                                    needFocus = it.needFocus
                                )
                            )
                        }
                    }
                    is MovieState.Ended -> {
                        // Ended resets the list UI whatever the current position.
                        UiEventWrapper(
                            null,
                            UiEvent.Reset
                        )
                    }
                    is MovieState.ShowFullFunction -> {
                        // Forwards the position, the resolution and both stream lists unchanged as
                        // a Bitrate event.
                        UiEventWrapper(
                            null,
                            UiEvent.Bitrate(
                                it.position,
                                it.resolution,
                                it.streamInfos,
                                it.hxStreamInfos
                            )
                        )
                    }
                    is MovieState.ShowErrorFullView -> {
                        // A type of -1 is suppressed; any other type is forwarded as PlayError
                        // with its position and error.
                        if (it.type == -1) {
                            UiEventWrapper(
                                null,
                                UiEvent.NoChange
                            )
                        } else {
                            UiEventWrapper(
                                null,
                                UiEvent.PlayError(
                                    it.position,
                                    it.error,
                                    it.type
                                )
                            )
                        }
                    }
                    else -> {
                        // Every other state, Loading included, produces NoChange here.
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
