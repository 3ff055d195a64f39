/*
 * Callbacks for a movie click, a more click and a tag click.
 */
package app.home.topbar;

import com.hx.tv.common.model.Movie;

import androidx.annotation.Nullable;

public interface MovieActionListener {
    void onMovieClick(@Nullable Movie movie);

    void onMoreClick();

    void onTagClick(@Nullable String tag);
}
