/*
 * Movie card holder that adds a slogan line. init finds the slogan TextView and registers it in
 * paddedViews, and bind sets its text from data.getSlogan() after the inherited binding. The three
 * constructors differ only in where the root view comes from. Each gives it RecyclerView layout
 * params of the large item width and detail slogan height.
 */
package app.home.topbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;

public class MovieSloganHolder extends MovieCardHolder {

    private TextView sloganView;

    public MovieSloganHolder(Context context) {
        this(context, 0);
    }

    public MovieSloganHolder(Context context, int layout) {
        // A layout of 0 or less selects movie_title_slogan_item.
        super(context, LayoutInflater.from(context).inflate(layout <= 0 ? R.layout.movie_title_slogan_item : layout, null));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.detail_movie_item_slogan_large_height)
        ));
    }

    public MovieSloganHolder(Context context, int layout, View view) {
        // A non-null view is used as given and layout is then ignored; only a null view leads to
        // inflation.
        super(context, view == null ? LayoutInflater.from(context).inflate(layout <= 0 ? R.layout.movie_title_slogan_item : layout, null) : view);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.detail_movie_item_slogan_large_height)
        ));
    }

    @Override
    public void bind(int index, int count, Movie data) {
        super.bind(index, count, data);
        // Relies on init having assigned sloganView.
        sloganView.setText(data.getSlogan());
    }

    @Override
    public void init() {
        super.init();
        sloganView = (TextView) findView(R.id.slogan);
        paddedViews.add(sloganView);
    }
}
