/*
 * Shows a date header row in a Movie list. The row fills the width at 60 dp high, cannot take
 * focus, and displays the bound Movie's title as its only text.
 */
package app.myitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.model.Movie;
import com.hx.tv.my.R;

import app.util.DensityUtils;

public class DateHeaderItem extends AimeeViewHolder<Movie> {

    private TextView titleText;

    public DateHeaderItem(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.my_record_date_item, null));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 60)));
        itemView.setFocusable(false);
    }

    @Override
    public void bind(int i, int i1, Movie movie) {
        super.bind(i, i1, movie);
        titleText.setText(movie.title);
    }

    @Override
    public void init() {
        super.init();
        // titleText stays null until this runs, so bind() relies on init() having been called
        // first.
        titleText = (TextView) findView(R.id.text);
    }
}
