/*
 * Blank, non-focusable spacer cell for a list of MovieActor items: a plain View sized 38 dp by 1
 * dp that only adds a gap and binds no data.
 */
package app.detail.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.model.MovieActor;

import app.util.DensityUtils;

public class ActorDivider extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieActor> {
  public ActorDivider(Context context) {
    super(context, new View(context));
    itemView.setLayoutParams(new RecyclerView.LayoutParams(
        DensityUtils.dpToPx(getContext(), 38.0F),
        DensityUtils.dpToPx(getContext(), 1.0F)));
    itemView.setFocusable(false);
  }
}
