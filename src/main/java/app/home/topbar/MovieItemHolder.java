/*
 * Movie card holder that inflates movie_item and sizes its root to 192 by 180 dp via
 * DensityUtils.dpToPx, leaving all binding to MovieCardHolder.
 */
package app.home.topbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.util.DensityUtils;

import com.hx.tv.common.R;
import com.hx.tv.common.ui.view.MovieCardHolder;

public class MovieItemHolder extends MovieCardHolder {

    public MovieItemHolder(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_item, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.dpToPx(getContext(), 192),
                DensityUtils.dpToPx(getContext(), 180)
        ));
    }
}
