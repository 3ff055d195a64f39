/*
 * Renders one watch-history card on top of RecordItemHolder. bind() sets the title's line count
 * and the tip text according to the Movie's type. For types other than 3 and 0 it also shows a
 * label with the watched percentage, computed by getWatchPercent(). init() adds that label to the
 * holder's padded views, and gaining focus posts a TopRowFocusEvent telling whether the card is
 * among the first five adapter positions.
 */
package app.myitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalia.android.common.time.DateUtil;
import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.my.ui.view.item.RecordItemHolder;

import org.greenrobot.eventbus.EventBus;

import events.TopRowFocusEvent;

public class HistoryItem extends RecordItemHolder {

    private TextView progressText;

    public HistoryItem(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_history_item, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_slogan_large_height)));
    }

    @Override
    public void bind(int i, int i1, Movie movie) {
        super.bind(i, i1, movie);
        // Type 12 shows one line that joins the title and trailerTitle with a full-width colon,
        // and it hides both tip views.
        if (movie.type == 12) {
            if (titleView != null) {
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                titleView.setText(movie.title + "：" + movie.trailerTitle);
            }

            if (tipView != null && tipFocusView != null) {
                tipView.setVisibility(View.GONE);
                tipFocusView.setVisibility(View.GONE);

            }
        } else if (movie.type == 3) {
            if (titleView != null) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }

            if (tipView != null && tipFocusView != null) {
                // The multiplication by 1000 is done in long arithmetic. Every '|' in the
                // formatted result becomes an apostrophe, and the same text goes to the normal and
                // focused tips.
                String time = DateUtil.formatDuration(movie.duration * 1000L, "mm|ss||").replace("|", "'");
                tipView.setText(time);
                tipFocusView.setText(time);
            }

        } else {
            if (titleView != null) {
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                // Other types append getTvLatestPartTitle() straight onto the title with no
                // separator.
                titleView.setText(movie.title + movie.getTvLatestPartTitle());
            }
        }

        // Types 3 and 0 hide the progress label; every other type shows it.
        if (movie.type == 3 || movie.type == 0) {
            progressText.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            int percent = getWatchPercent();
            // A result of 1 or less reads as under 1%, 100 or more as finished, and anything else
            // as the exact value; for example, 45 gives 观看至45%.
            if (percent <= 1) {
                progressText.setText("观看不足1%");
            } else if (percent >= 100) {
                progressText.setText("已看完");
            } else {
                progressText.setText("观看至" + percent + "%");
            }
        }
    }

    /**
     * Returns 100 when getWatchEnd() is 1. Otherwise it divides watch length by duration, scales
     * to a percentage and rounds up: 30 of 120 gives 25, and 1 of 300 gives 1. The float factor
     * keeps the division from truncating to zero. A zero duration gives infinity (cast to
     * Integer.MAX_VALUE, so the card reads as finished) or NaN (cast to 0).
     */
    public int getWatchPercent() {
        if (data.getWatchEnd() == 1) {
            return 100;
        }
        return (int) Math.ceil(data.getWatchLength() * 100F / data.getDuration());
    }

    @Override
    public void init() {
        super.init();
        progressText = (TextView) findView(R.id.watch_progress);

        paddedViews.add(progressText);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (hasFocus) {
            // Adapter positions 0 to 4 count as the top row, so the event carries true only there;
            // losing focus posts nothing.
            if (getAbsoluteAdapterPosition() < 5) {
                EventBus.getDefault().post(new TopRowFocusEvent(true));
            } else {
                EventBus.getDefault().post(new TopRowFocusEvent(false));
            }
        }
    }
}
