/*
 * Provides an empty list row that fills the width and is 160 dp tall, serving as spacing between
 * Movie rows. It binds no data and cannot take focus, so D-pad navigation skips it.
 */
package app.myitems;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.model.Movie;

import app.util.DensityUtils;

public class BlankItem extends AimeeViewHolder<Movie> {
    public BlankItem(Context context) {
        super(context, new View(context));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 160)));
        itemView.setFocusable(false);
    }
}
