package app.movie.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.hx.tv.common.model.MovieAward;

import adapters.AimeeRecyclerAdapter;
import app.detail.view.AwardDivider;

import java.util.List;

public class MovieAwardAdapter extends AimeeRecyclerAdapter<MovieAward> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int i) {
        // View type is read from each item's own itemViewType field.
        return ((MovieAward) getItem(i)).itemViewType;
    }

    public MovieAwardAdapter(Context context, List list, Class<? extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieAward>> cls) {
        super(context, list, cls);
    }

    @Override
    public com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieAward> onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 (TYPE_ITEM) gets an AwardDivider. TYPE_HEADER and other types use the
        // constructor's holder class.
        if (i == 1) {
            return new AwardDivider(getContext());
        }
        return super.onCreateViewHolder(viewGroup, i);
    }
}
