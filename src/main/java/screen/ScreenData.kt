package screen

import com.hx.tv.player.MovieInfo

/**
 * What the projection screen plays: a title's info or a plain URL, or the error that stopped
 * loading them.
 */
class ScreenData {
    var movieInfo: MovieInfo? = null
    var localUrl = ""
    var throwable: Throwable? = null
}
