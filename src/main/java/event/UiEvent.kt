package event

import com.garlatia.frame.playersdk.StreamInfo
import com.hx.tv.player.MovieInfo
import model.MovieItem

/**
 * What the moviedom page shows next, as its logics (the feed pages and the row switching) derive it
 * from the page's states.
 */
sealed class UiEvent {
    object NoChange : UiEvent()
    object ShowLoading : UiEvent()
    object StartLoad : UiEvent()
    object LoadFinish : UiEvent()
    object Reset : UiEvent()
    object ClearStatus : UiEvent()
    object ShowBuffering : UiEvent()
    object ShowIdle : UiEvent()
    object ShowStopped : UiEvent()
    data class LoadSuccess(val items: ArrayList<MovieItem>, val page: Int) : UiEvent()
    /** code is the number of the page that failed. */
    data class LoadError(val code: Int) : UiEvent()
    data class ShowEntry(val entry: MovieItem) : UiEvent()
    data class ShowToast(val message: String) : UiEvent()
    data class PlayLeft(
        val currentPosition: Int,
        val position: Int,
        val isFullScreen: Boolean,
        val needFocus: Boolean = false,
        val requestMore: Boolean = false
    ) : UiEvent()
    /** The function panel at row visible, with the row's streams and the current one. */
    data class Bitrate(
        val visible: Int,
        val currentIndex: Int,
        val index: List<StreamInfo>?,
        val streams: List<StreamInfo>?
    ) : UiEvent()
    data class PlayError(val position: Int, val message: String?, val type: Int) : UiEvent()
    data class Prev(val isFirst: Boolean) : UiEvent()
    data class PlayMovie(val movieInfo: MovieInfo) : UiEvent()
}
