/*
 * Displays a movie card that uses the shared large-item width and is 165 dp high. When the Movie
 * has releaseInfo, both tip views show it. Left and right D-pad presses are answered from the
 * card's position so the row's ends can hold focus.
 */
package app.myitems;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;
import com.hx.tv.my.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MovieItemView extends MovieCardHolder {

    public MovieItemView(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_item, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelOffset(com.hx.tv.common.R.dimen.movie_item_large_width), AutoSizeUtils.dp2px(context, 165)));
    }

    @Override
    public void bind(int i, int i1, Movie movie) {
        super.bind(i, i1, movie);
        String releaseInfo = movie.releaseInfo;
        // A null or empty releaseInfo leaves the tips as the base bind() set them.
        if (releaseInfo != null && !"".equals(releaseInfo)) {
            tipView.setText(movie.releaseInfo);
            tipFocusView.setText(movie.releaseInfo);
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean onLeftKey(KeyEvent event) {
        // A keyListener, when present, decides from the key code and the bound movie. Without one,
        // the method returns true only at position 0 or below, the first card of the row.
        if (keyListener != null) {
            return keyListener.test(KeyEvent.KEYCODE_DPAD_LEFT, data);
        } else {
            return position <= 0;
        }
    }

    @Override
    public boolean onRightKey(KeyEvent event) {
        // With an adapter attached, the method returns true only on the last item, for example
        // position 9 of 10 items. Without an adapter it defers to the base handling.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            return position >= recyclerView.getAdapter().getItemCount() - 1;
        } else {
            return super.onRightKey(event);
        }
    }
}
