/*
 * Models the player's states as a closed set. States that carry no data are singleton objects,
 * while states that carry a movie, positions, an error or stream lists are data classes. A when
 * over MovieState can therefore be exhaustive without an else branch.
 */
package player.state

import com.hx.tv.player.MovieInfo
import com.garlatia.frame.playersdk.StreamInfo
import model.MovieItem

sealed class MovieState{
    object Idle :MovieState()
    object Loading :MovieState()
    data class GetTheMovieData(
        val domInfo: MovieItem
    ) :MovieState()

    object Ended :MovieState()
    object Buffering :MovieState()
    object Stopped :MovieState()
    data class PlayDom(
        val movieInfo: MovieInfo
    ) : MovieState()

    /**
     * needFocus is true unless a caller passes false explicitly.
     */
    data class PlayLeftByPosition(
        val formPosition: Int,
        val position: Int,
        val isFullScreen: Boolean,
        val needFocus: Boolean = true,
    ) : MovieState()

    data class PlayLeftChange(
        val position:Int,
        val isFullScreen: Boolean,
        val code: Int,
        val needFocus: Boolean = true,
    ) : MovieState()

    data class ShowErrorFullView(
        val position:Int,
        val error: String?,
        val type: Int
    ) : MovieState()

    /**
     * The two stream lists are nullable separately, so either may be absent while the other is
     * present.
     */
    data class ShowFullFunction(
        val position:Int,
        val resolution: Int,
        val streamInfos:List<StreamInfo>?,
        val hxStreamInfos:List<StreamInfo>?
    ) : MovieState()

}
