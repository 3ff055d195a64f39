/*
 * Blank, non-focusable spacer cell for a list of MovieAward items: a plain View sized 26 dp by 1
 * dp that only adds a gap and binds no data.
 */
package app.detail.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.model.MovieAward;

import app.util.DensityUtils;

public class AwardDivider extends com.github.norderel.android.aimee.app.view.AimeeViewHolder<MovieAward> {
  public AwardDivider(Context context) {
    super(context, new View(context));
    itemView.setLayoutParams(new RecyclerView.LayoutParams(
        DensityUtils.dpToPx(getContext(), 26.0F),
        DensityUtils.dpToPx(getContext(), 1.0F)));
    itemView.setFocusable(false);
  }
}
