/*
 * Reuses RecordItemHolder's default view. Only for type 12 Movies does it replace the title with
 * the plain title and show releaseInfo in both the normal and focused tips; other types keep what
 * the base bind() set.
 */
package app.myitems;

import android.content.Context;

import com.hx.tv.common.model.Movie;
import com.hx.tv.my.ui.view.item.RecordItemHolder;

public class MovieInfoItem extends RecordItemHolder {
    public MovieInfoItem(Context _context) {
        super(_context);
    }

    @Override
    public void bind(int i, int i1, Movie movie) {
        super.bind(i, i1, movie);
        if (movie.type == 12) {
            if (titleView != null) {
                titleView.setText(movie.title);
            }
            if (tipView != null && tipFocusView != null) {
                tipView.setText(movie.releaseInfo);
                tipFocusView.setText(movie.releaseInfo);
            }
        }
    }
}
