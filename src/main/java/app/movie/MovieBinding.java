/*
 * Pairs a Movie with a selected flag; setMovie returns this, so it chains.
 */
package app.movie;

import com.hx.tv.common.model.Movie;

public class MovieBinding {

    public boolean selected;

    public Movie movie;

    public MovieBinding(boolean focus) {
        selected = focus;
    }

    public MovieBinding setMovie(Movie movie) {
        this.movie = movie;
        return this;
    }
}
