/*
 * Adapts a list of Movie items to a RecyclerView that is driven by D-pad keys. Each movie's
 * itemViewType picks the holder: types 2 to 7 get MyCollectionItem, and any other type gets
 * MovieHistoryHolder or MovieItemView depending on isGrid. Every bind re-installs the key, focus
 * and click listeners, which clamp focus at the list ends, scroll on focus and record the last
 * clicked position so requestLastFocus can return to it. setRecyclerView should be called before
 * binding, because holders and focus scrolling only see the RecyclerView once it is set.
 */
package app.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.diff.MovieDiffCallback;
import app.home.topbar.MovieHistoryHolder;
import androidx.annotation.NonNull;
import app.myitems.MovieItemView;
import app.myitems.MyCollectionItem;
import app.util.DensityUtils;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.BaseMovieCardHolder;
import com.hx.tv.common.util.GLog;
import com.hx.tv.my.ui.view.layout.MyLinearLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import update.info.ScrollEvent;

@NBSInstrumented
public class MovieAdapter extends RecyclerView.Adapter {

    private final Context context;

    public static final int VIEW_TYPE_2 = 2;

    public static final int VIEW_TYPE_3 = 3;

    public static final int VIEW_TYPE_4 = 4;

    public static final int VIEW_TYPE_5 = 5;

    public static final int VIEW_TYPE_6 = 6;

    public static final int VIEW_TYPE_7 = 7;

    private List<Movie> movies;

    private RecyclerView recyclerView;

    private final boolean isGrid;

    /**
     * Holds -1 until a center or enter key press stores a position; requestLastFocus reads it to
     * restore focus.
     */
    public int lastFocusedPosition = -1;

    /**
     * Passed to every holder as its tag on each bind, so a change only reaches rows bound after
     * setKeyword.
     */
    private String keyword = "";

    public MovieAdapter(Context context, List<Movie> movies, boolean isGrid) {
        this.context = context;
        this.movies = movies;
        this.isGrid = isGrid;
    }

    /**
     * Returns true to consume the key. Only ACTION_DOWN events are examined, so key-up events
     * always pass through.
     */
    private boolean onItemKey(AimeeViewHolder viewHolder, View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;

        // Consuming RIGHT on the last row and LEFT on row 0 keeps focus from leaving the list at
        // its ends. With 5 items, RIGHT at position 4 is swallowed because 4 >= 5 - 1.
        if (viewHolder.getAbsoluteAdapterPosition() >= getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && viewHolder.getAbsoluteAdapterPosition() == 0) {
            return true;
        }
        // Records the position but still returns false, so the click listener also fires.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            lastFocusedPosition = viewHolder.getAbsoluteAdapterPosition();
        }
        return false;
    }

    /**
     * Holders with a view type above 1 handle focus themselves and skip the scroll event, the
     * scrolling and the card update below.
     */
    private void onItemFocus(AimeeViewHolder viewHolder, View view, boolean hasFocus) {
        if (viewHolder.getItemViewType() > 1) {
            viewHolder.onFocusChanged(hasFocus);
            return;
        }
        // Asks other listeners to scroll by 180dp, converted to pixels, whenever a history row
        // gains focus.
        if (hasFocus && viewHolder.itemView.getId() == R.id.movie_history_item) {
            EventBus.getDefault().post(new ScrollEvent(DensityUtils.dpToPx(context, 180.0F)));
        }
        // Smooth-scrolls only under MyLinearLayoutManager, passing a fresh RecyclerView.State. Any
        // exception is printed and swallowed, so the card focus update below still runs.
        try {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                if (recyclerView.getLayoutManager() instanceof MyLinearLayoutManager) {
                    if (hasFocus)
                        ((MyLinearLayoutManager) recyclerView.getLayoutManager()).smoothScrollToPosition(recyclerView, new RecyclerView.State(), viewHolder.getAbsoluteAdapterPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewHolder instanceof BaseMovieCardHolder) {
            ((BaseMovieCardHolder) viewHolder).updateFocusState(hasFocus);
        }
    }

    private static void onItemClick(AimeeViewHolder viewHolder, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        viewHolder.onClick2();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A one-item list replaces the data with a full refresh. Otherwise the diff is computed
     * against the old list before it is swapped. A null list throws at size().
     */
    public void setMovies(List<Movie> updateMovies) {
        GLog.infoDetail("items:" + updateMovies.size());
        if (updateMovies.size() == 1) {
            this.movies = updateMovies;
            notifyDataSetChanged();
        } else {
            // The diff must be computed while this.movies still holds the old list. It is
            // dispatched only after the swap, so getItemCount reports the new size when the
            // notifications arrive.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MovieDiffCallback(this.movies, updateMovies));
            this.movies = updateMovies;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }


    @Override
    public int getItemViewType(int i) {
        // Every movie must carry a view type, since onCreateViewHolder branches on it.
        return movies.get(i).itemViewType;
    }

    /**
     * Receives the index and the last index. Listeners are replaced on each bind, and the key
     * handler reads the holder's adapter position when the event happens, not at bind time.
     */
    public void bindItem(AimeeViewHolder<Movie> viewHolder, int i) {
        viewHolder.setTag(keyword);
        viewHolder.bind(i, movies.size() - 1, movies.get(i));
        // When no RecyclerView is set, the holder keeps whatever reference it already had.
        if (recyclerView != null)
            viewHolder.setRecyclerView(recyclerView);
        viewHolder.itemView.setOnKeyListener((view, keyCode, event) -> MovieAdapter.this.onItemKey(viewHolder, view, keyCode, event));
        viewHolder.itemView.setOnFocusChangeListener((view, b) -> MovieAdapter.this.onItemFocus(viewHolder, view, b));
        viewHolder.itemView.setOnClickListener((v) -> MovieAdapter.onItemClick(viewHolder, v));

    }

    @NonNull
    @Override
    public AimeeViewHolder<Movie> onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both branches build MyCollectionItem with the type passed through, so types 2 to 7 share
        // one holder class.
        if (i == VIEW_TYPE_3 || i == VIEW_TYPE_5 || i == VIEW_TYPE_7) {
            return new MyCollectionItem(context, i);
        }
        if (i == VIEW_TYPE_2 || i == VIEW_TYPE_4 || i == VIEW_TYPE_6) {
            return new MyCollectionItem(context, i);
        }
        if (isGrid) {
            return new MovieHistoryHolder(context);

        }
        return new MovieItemView(context);
    }

    /**
     * Restores focus only when the recorded row is currently laid out; otherwise it does nothing.
     * It logs the requestFocus result.
     */
    public void requestLastFocus() {
        GLog.error("lastPosition:" + lastFocusedPosition);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (lastFocusedPosition >= 0 && recyclerView.getLayoutManager().findViewByPosition(lastFocusedPosition) != null) {
                View view = recyclerView.getLayoutManager().findViewByPosition(lastFocusedPosition);
                GLog.error("requestFocus result:" + view.requestFocus());
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The cast holds because onCreateViewHolder only returns AimeeViewHolder subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, position);
        this.bindItem((AimeeViewHolder) viewHolder, position);
    }
}
