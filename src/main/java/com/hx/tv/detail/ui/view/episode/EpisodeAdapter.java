/*
 * Turns a list of episode title strings into a RecyclerView grid of focusable, clickable text rows
 * for a TV remote. Each bind records the row view under its position in viewsByPosition, which is
 * how requestFocusAt can later move focus to a given episode. One row at a time can be marked as
 * selected, and is shown selected and in fake bold. Clicks are passed to the click listener with
 * the row's position. Focus gains are passed to the focus listener and also saved in
 * focusPosition.
 */
package com.hx.tv.detail.ui.view.episode;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.detail.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

//分集列表适配器
@NBSInstrumented
public class EpisodeAdapter extends RecyclerView.Adapter {
    /**
     * Number of columns. onCreateViewHolder splits the content width into this many items with
     * SPAN_COUNT - 1 gaps between them.
     */
    private static final int SPAN_COUNT = 10;
    private List<String> items;
    /**
     * -1 matches no position, so every row binds as unselected until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;

    //是否在快捷菜单列表
    private boolean quickMenu = false;

    /**
     * Recomputed on every onCreateViewHolder as the parent's measured width minus its left and
     * right padding.
     */
    private int contentWidth;
    //单个item的宽度
    private int itemWidth;
    private int spacing;
    /**
     * The last position whose title gained focus, or the value given to setFocusPosition; it
     * starts at 0.
     */
    private int focusPosition;
    private OnItemFocusListener onItemFocusListener;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds the last view bound at each position. Only positions bound at least once have an
     * entry; a view's entry for its previous position is dropped when it is bound to a new one.
     */
    private SparseArray<View> viewsByPosition = new SparseArray<>();

    /**
     * The list is kept as passed, not copied, and getItemCount reads its size every time it is
     * asked.
     */
    public EpisodeAdapter(List<String> items, boolean quickMenu) {
        this.items = items;
        this.quickMenu = quickMenu;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * The id is the position itself, so an id names a slot in the list rather than a particular
     * title.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Any old entry for this view is removed first, so a recycled view is filed under only one
     * position. Example: a view bound at 3 and then rebound at 17 loses key 3 and gains key 17.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        int oldIndex = viewsByPosition.indexOfValue(holder.itemView);
        if (oldIndex >= 0) {
            viewsByPosition.removeAt(oldIndex);
        }
        viewsByPosition.put(position, holder.itemView);
        //根据position从数据list绑定列表项
        holder.titleView.setText(items.get(position));
        // Focus goes to the title rather than the item view, which is why requestFocusAt's target
        // has to pass focus on to it.
        holder.titleView.setFocusable(true);
        // Both branches set selected state and bold, because a recycled view still carries
        // whatever state its last position had.
        if (position == selectedPosition) {
            holder.titleView.setSelected(true);
            holder.titleView.getPaint().setFakeBoldText(true);
        } else {
            holder.titleView.setSelected(false);
            holder.titleView.getPaint().setFakeBoldText(false);
        }
        // Each bind captures this position and replaces the previous listeners, so a recycled view
        // reports its new position.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gains are handled. Losing focus leaves focusPosition on the row that
                // was focused last.
                if (hasFocus) {
                    onItemFocusListener.onItemFocusChange(v,position,hasFocus);
                    focusPosition = position;
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        // Relies on the parent having been measured already; if it has not, the width is 0.
        // Example: contentWidth 1000 and spacing 10 give ceil((1000 - 90) / 10) = 91.
        contentWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        spacing = AutoSizeUtils.dp2px(parent.getContext(), 5f);
        itemWidth = (int) Math.ceil((contentWidth - spacing * (SPAN_COUNT - 1)) / ((float) SPAN_COUNT));
        return holder;
    }

    /**
     * Returns false when no view has been bound at this position; otherwise it returns whatever
     * requestFocus returns for the recorded view.
     */
    public boolean requestFocusAt(int position) {
        if(viewsByPosition.get(position)!=null)
            return  viewsByPosition.get(position).requestFocus();
        return false;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }


    /**
     * Not static, so the constructor can read the adapter's quickMenu flag.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item);

            // The default background is always set first and is replaced only when the adapter is
            // a quick menu.
            itemView.setBackgroundResource(R.drawable.detail_part_item);
            if (quickMenu) {
                itemView.setBackgroundResource(R.drawable.quick_menu_item);
            }
        }
    }

    /**
     * Only stores the position. Rows show the change the next time they are bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }



    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }
}
