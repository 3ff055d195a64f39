package app.movie.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.hx.tv.common.model.MovieActor;

import adapters.AimeeRecyclerAdapter;
import app.detail.view.ActorDivider;

import java.util.List;

public class MovieActorAdapter extends AimeeRecyclerAdapter<MovieActor> {
    public static final int TYPE_ACTOR = 0;
    public static final int TYPE_ACTOR_EXTRA = 1;
    private int selectedIndex;

    @Override
    public int getItemViewType(int i) {
        // View type comes from each item's itemViewType field, not from its position.
        return ((MovieActor) getItem(i)).itemViewType;
    }

    public MovieActorAdapter(Context context, List list, Class<? extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieActor>> viewHolder) {
        super(context, list, viewHolder);
    }

    @Override
    public com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieActor> onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 (TYPE_ACTOR_EXTRA) gets an ActorDivider. Every other type uses the holder class
        // passed to the constructor.
        if (i == 1) {
            return new ActorDivider(getContext());
        }
        return super.onCreateViewHolder(viewGroup, i);
    }

    public void setSelectedIndex(int select) {
        this.selectedIndex = select;
    }
}
