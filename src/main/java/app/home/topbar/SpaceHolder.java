/*
 * Blank RecyclerView spacer: a plain View 1 dp tall, as wide as the given width, or the
 * movie_item_space_width dimen when that width is 0 or less.
 */
package app.home.topbar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.R;

public class SpaceHolder<T> extends AimeeViewHolder<T> {
    public SpaceHolder(Context context, int width) {
        super(context, new View(context));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                width <= 0 ? getContext().
                getResources().getDimensionPixelOffset(R.dimen.movie_item_space_width) : width,
                DensityUtils.dpToPx(getContext(), 1)));
        // Not focusable, so focus moving through the list never lands on the gap.
        itemView.setFocusable(false);
    }
}
