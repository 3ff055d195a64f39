/*
 * Extends AimeeRecyclerAdapter to show Movie items in a grid, with each item's itemViewType
 * choosing its holder. Type 2 gets a BlankItem, type 3 gets a DateHeaderItem, and other types come
 * from the base class using the holder class given to the constructor. On bind, the holder first
 * gets the RecyclerView, then the base bind runs, then a focus listener is attached that forwards
 * to the optional OnItemEventListener. When a RecordItemHolder is recycled, its image is reset to
 * the default drawable.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.AimeeRecyclerAdapter;
import androidx.annotation.NonNull;
import app.myitems.BlankItem;
import app.myitems.DateHeaderItem;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.model.Movie;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.view.item.RecordItemHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class MovieGridAdapter extends AimeeRecyclerAdapter {

    /**
     * Callback for focus changes, reporting the view, the focus state, the movie and the adapter
     * position.
     */
    public interface OnItemEventListener {

        void onItemEvent(View view, boolean hasFocus, Movie movie, int position);

    }

    public MovieGridAdapter(Context context, List items, Class viewHoldClass) {
        super(context, items, viewHoldClass);
    }

    private RecyclerView recyclerView;

    public static final int VIEW_TYPE_0 = 0;

    public static final int VIEW_TYPE_1 = 1;

    public static final int VIEW_TYPE_2 = 2;

    public static final int VIEW_TYPE_3 = 3;

    /**
     * May stay null, in which case focus events are dropped.
     */
    public OnItemEventListener listener;


    private void dispatchItemEvent(int position, View view, boolean hasFocus, Movie movie) {
        if (listener != null) {
            listener.onItemEvent(view, hasFocus, movie, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((Movie) getItem(position)).itemViewType;
    }

    @Override
    public void onBindViewHolder(AimeeViewHolder azmvideo, int i) {
        // Set before the base bind so the holder already has the RecyclerView, which may still be
        // null, while binding.
        azmvideo.setRecyclerView(recyclerView);
        super.onBindViewHolder(azmvideo, i);
        // The reported position is the index captured at bind time and is not re-read when focus
        // changes.
        azmvideo.setFocusListener((AimeeRecyclerAdapter.ItemCheckListener<Movie>) (view, hasFocus, item) -> {
            dispatchItemEvent(i, view, hasFocus, item);
        });
    }

    @Override
    public AimeeViewHolder<Movie> onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only types 2 and 3 are built here; types 0, 1 and any others fall through to the base
        // class.
        if (i == VIEW_TYPE_2) {
            return new BlankItem(getContext());
        }
        if (i == VIEW_TYPE_3) {
            return new DateHeaderItem(getContext());
        }
        return super.onCreateViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, position);
        // Forwards to the AimeeViewHolder overload; holders from onCreateViewHolder are all AimeeViewHolder.
        onBindViewHolder((AimeeViewHolder) viewHolder, position);
    }

    /**
     * Routes the framework's untyped callback into the typed overload below.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onViewRecycled((AimeeViewHolder) holder);
    }

    public void onViewRecycled(@NonNull AimeeViewHolder<Movie> aimeeViewHolder) {
        super.onViewRecycled(aimeeViewHolder);
        // Resets the poster to the default drawable so a reused holder does not show the previous
        // item's image.
        if (aimeeViewHolder instanceof RecordItemHolder){
            ImageView imageView = ((RecordItemHolder) aimeeViewHolder).normalImage;
            if (imageView!=null){
                imageView.setImageResource(R.drawable.ic_image_default);
            }
        }


    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
