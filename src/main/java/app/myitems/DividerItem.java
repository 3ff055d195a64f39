/*
 * Creates a blank view 36 dp wide and 1 dp high that acts as a thin separator. It is unfocusable,
 * so focus moves past it.
 */
package app.myitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.model.Movie;

import app.util.DensityUtils;

public class DividerItem extends AimeeViewHolder<Movie> {
    public DividerItem(Context context) {
        super(context, new View(context));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(getContext(), 36), DensityUtils.dpToPx(getContext(), 1)));
        itemView.setFocusable(false);
    }
}
