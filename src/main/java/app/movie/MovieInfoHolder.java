/*
 * Mutable wrapper around one MovieInfo; setInfo returns this for chaining.
 */
package app.movie;

import com.hx.tv.player.MovieInfo;

public class MovieInfoHolder {

    public MovieInfo info;

    public MovieInfoHolder setInfo(MovieInfo info) {
        this.info = info;
        return this;
    }
}
