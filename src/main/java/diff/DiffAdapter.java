/*
 * Extends AimeeRecyclerAdapter so that each view holder learns which RecyclerView it belongs to.
 * bindRecyclerView stores the list, and onBindViewHolder hands it to the holder before the base
 * binding runs.
 */
package diff;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import adapters.AimeeRecyclerAdapter;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;

import java.util.List;

/**
 * AimeeRecyclerAdapter that hands the bound RecyclerView to each holder it binds.
 */
public class DiffAdapter<T, VH extends AimeeViewHolder<T>> extends AimeeRecyclerAdapter<T> {

  /**
   * Null until bindRecyclerView is called, so holders bound before that receive null.
   */
  private RecyclerView recyclerView;

  public DiffAdapter(Context context, List<T> items, Class<VH> viewHolderClass) {
    super(context, items, viewHolderClass);
  }

  public void bindRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(AimeeViewHolder<T> viewHolder, int position) {
    if (viewHolder != null) {
      // Set before super.onBindViewHolder so that the holder's bind code can already use it.
      viewHolder.setRecyclerView(recyclerView);
    }
    super.onBindViewHolder(viewHolder, position);
  }
}
