/*
 * Adapts a list to a RecyclerView, building every row's holder by reflection from one holder class
 * that needs a public constructor taking a Context. At creation, each holder receives the shared
 * parameter map, the click and check listeners and the layout mode. On binding, it receives its
 * position, the last index and the item, then the tag. The parameter map is created on first use
 * and shared by all holders, and "MAX_POSITION" is refreshed each time it is read.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ValueMap;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.github.norderel.android.logger.Logger;

import java.util.List;

import mode.ItemMode;

/**
 * 通用RecyclerViewAdapter
 */
public class AimeeRecyclerAdapter<T> extends RecyclerView.Adapter<AimeeViewHolder<T>> {

  /**
   * The list is held by reference; a null list counts as zero items, and getItem returns null for
   * it.
   */
  private List<T> items;
  private Context context;
  private Class<? extends AimeeViewHolder<T>> viewHolderClass;
  private ItemClickListener itemClickListener;
  private ItemCheckListener itemCheckListener;
  private ValueMap params;
  private String tag;
  private int itemLayout = ItemMode.DEFAULT;

  public AimeeRecyclerAdapter(Context context, List<T> items,
      Class<? extends AimeeViewHolder<T>> viewHolderClass) {
    this(context, items, viewHolderClass, null);
  }

  public AimeeRecyclerAdapter(Context context, List<T> items,
      Class<? extends AimeeViewHolder<T>> viewHolderClass, ValueMap valueMap) {
    this.context = context;
    this.items = items;
    this.viewHolderClass = viewHolderClass;
    this.params = valueMap;
    // The tag defaults to the context's simple class name and is given to every bound holder.
    this.tag = context.getClass().getSimpleName();
  }

  public Context getContext() {
    return context;
  }

  public int getItemLayout() {
    return this.itemLayout;
  }

  public T getItem(int position) {
    return this.items != null && position >= 0 && position < this.items.size() ? items.get(position)
        : null;
  }

  public List<T> getItems() {
    return items;
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item's id changes when items shift.
    return position;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public ValueMap getParams() {
    if (this.params == null) {
      this.params = new ValueMap();
    }
    // Recomputed as the last index on every call, so 5 items give 4 and an empty list gives -1.
    this.params.put("MAX_POSITION", getItemCount() - 1);
    return this.params;
  }

  // Called by RecyclerView to display the data at the specified position.
  // This method should update the contents of the ViewHolder's
  // itemView to reflect the item at the given position.
  @Override
  public void onBindViewHolder(AimeeViewHolder<T> viewHolder, int position) {
    if (viewHolder != null) {
      viewHolder.setParameters(getParams());
      // getItem yields null for a position outside the list.
      viewHolder.bind(position, items.size() - 1, getItem(position));
      viewHolder.setTag(tag);
    }
  }

  // Called by RecyclerView when it needs a new view to display an item.
  @Override
  public AimeeViewHolder<T> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    AimeeViewHolder<T> viewHolder = null;
    try {
      // viewType is ignored, so every row comes from the same holder class.
      viewHolder = viewHolderClass.getConstructor(Context.class)
          .newInstance(getContext());
      // Listeners and mode are fixed at creation, so later setter calls reach only holders created
      // afterward.
      viewHolder.setParameters(getParams());
      viewHolder.setClickListener(itemClickListener);
      viewHolder.setFocusListener(itemCheckListener);
      viewHolder.setMode(itemLayout);
    } catch (Exception e) {
      Logger.error(e, "AimeeRecyclerViewAdapter create ItemView \"" + viewHolderClass.getName()
          + "\" failure.");
      // Failures are logged and rethrown unchecked with the class name, so no null holder is
      // returned.
      throw new IllegalStateException("AimeeRecyclerViewAdapter create ItemView \""
          + viewHolderClass.getName() + "\" failure.", e);
    }
    return viewHolder;
  }

  public void setItemLayout(int itemLayout) {
    this.itemLayout = itemLayout;
  }

  public void setItems(List<T> items) {
    this.items = items;
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnItemCheckListener(ItemCheckListener listener) {
    this.itemCheckListener = listener;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager != null) {
      int childCount = layoutManager.getChildCount();
      // Only children currently attached to the layout manager get onDetach, before the base class
      // runs.
      for (int i = 0; i < childCount; i++) {
        RecyclerView.ViewHolder viewHolder = recyclerView
            .getChildViewHolder(layoutManager.getChildAt(i));
        if (viewHolder != null && viewHolder instanceof AimeeViewHolder) {
          ((AimeeViewHolder) viewHolder).onDetach();
        }
      }
    }
    super.onDetachedFromRecyclerView(recyclerView);
  }

  public void setParams(ValueMap map) {
    this.params = map;
  }

  public interface ItemPredicate<T> {

    boolean test(int position, T value);
  }

  public interface ItemClickListener {

    void onItemClick(View view, int position);
  }

  public interface ItemCheckListener<T> {

    void onItemCheck(View view, boolean isChecked, T item);
  }
}
