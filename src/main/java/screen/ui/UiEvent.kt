/*
 * Closed set of view commands. Only PlayVideo, ShowFirstImage, ShowImage and ShowMovie carry data
 * (a path, a nullable drawable, a URL, a movie). The rest are singletons, so equality is identity.
 */
package screen.ui

import android.graphics.drawable.Drawable
import com.hx.tv.common.model.Movie

sealed class UiEvent {
    object HideImage: UiEvent()
    object HideVideo: UiEvent()
    data class PlayVideo(val path: String): UiEvent()
    object ShowEmpty: UiEvent()

    /**
     * The drawable may be null, so handlers must accept an event with no image.
     */
    data class ShowFirstImage(val drawable: Drawable?): UiEvent()
    data class ShowImage(val url: String): UiEvent()
    data class ShowMovie(val movie: Movie): UiEvent()
    object ShowPlaceholder: UiEvent()
    object StartLoading: UiEvent()
    object StopLoading: UiEvent()
    object StopVideo: UiEvent()
    object UpdateView: UiEvent()
    object ShowImageView: UiEvent()
    object ResumeVideo: UiEvent()
    object ResetPlayer: UiEvent()
    object StopImage: UiEvent()
    object StopAll: UiEvent()
    object Complete: UiEvent()
    object NoChange: UiEvent()
    object Error: UiEvent()
}
