/*
 * Commands for the view: idle, show a movie or image, start or play a video, play an image list
 * with a delay, stop or pause.
 */
package app.action

import com.hx.tv.common.model.Movie
import com.hx.tv.screen.bean.MainImage
import com.hx.tv.video.player.HXMediaPlayer

sealed class ViewAction {
    object Idle: ViewAction()
    data class ShowMovie(val movieRef: Movie?): ViewAction()
    data class ShowImage(var url: String): ViewAction()
    data class StartVideo(val pathValue: String): ViewAction()
    /**
     * delay defaults to 0 when omitted, and the player instance travels with the movie.
     */
    data class PlayVideo(val movie: Movie, val playerRef: HXMediaPlayer, val delay: Long = 0): ViewAction()
    data class PlayImage(val imageList: ArrayList<MainImage>, val delayMillis: Long): ViewAction()
    object Stop: ViewAction()
    object Pause: ViewAction()

}
