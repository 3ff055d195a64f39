/*
 * Base adapter for the episode row, holding the episodes of one group and the focus state that
 * EpisodeListView reads and writes while paging. Binding records which item view currently shows
 * which episode id, and recycling or setData removes those records; requestFocusById uses them to
 * move focus to a given episode. Subclasses create and bind the holders. setData only swaps the
 * list, so callers follow it with notifyDataSetChanged, as EpisodeListView does.
 */
package com.hx.tv.detail.ui.view.episode;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.player.EpCollectionInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;

/**
 * Abstract because view holder creation is left to subclasses; focusing by id only works for views
 * bound through this onBindViewHolder, so overriding binds need to call super.
 */
@NBSInstrumented
public abstract class EpisodeChildrenAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    // Number of episodes shown per group page.
    public static int pageSize = 10;
    public Context context;
    public ItemClickListener clickListener;
    public ItemFocusListener focusListener;
    public List<EpCollectionInfo> episodes;
    public int pageIndex;
    /**
     * Starts at -1; nothing in this class changes it, so it stays -1 unless a subclass or caller
     * assigns it.
     */
    public int playingIndex = -1;
    public int focusIndex;
    public int itemCount;
    public List<Integer> groupPositions;
    public int lastFocusPosition;
    /**
     * EpisodeListView stores an episode index within the shown group here, for example 9 after
     * paging back into a full group of 10, and compares it with the first or last index to decide
     * when to page.
     */
    public int currentPage;
    // Bound item views keyed by episode id, used to move focus to a given episode.
    private HashMap<String, View> viewsById = new HashMap<>();

    public EpisodeChildrenAdapter(Context context, List<EpCollectionInfo> episodes) {
        this.context = context;
        this.episodes = episodes;
    }
    public int getCurrentPage() {
        return currentPage;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public List<EpCollectionInfo> getEpisodes() {
        return episodes;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so a null list throws NullPointerException here.
        return episodes.size();
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    /**
     * Linear scan returning the first position whose ep_part_id equals the id, or -1 when none
     * does; for ids [a, b, c], "b" gives 1. An element with a null ep_part_id throws.
     */
    public int indexOfEpisode(String id) {
        for (int position = 0; position < episodes.size(); position++) {
            if (episodes.get(position).ep_part_id.equals(id)) {
                return position;
            }
        }
        return -1;
    }

    public List<Integer> getGroupPositions() {
        return groupPositions;
    }

    /**
     * Only views that are bound right now can be found, so an episode that is scrolled off or
     * recycled returns false and the caller can fall back to focusing the row itself.
     */
    public boolean requestFocusById(String id) {
        if (viewsById.get(id) != null) {
            return viewsById.get(id).requestFocus();
        } else return false;
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setFocusListener(ItemFocusListener itemFocusListener) {
        this.focusListener = itemFocusListener;
    }

    public void setGroupPositions(List<Integer> groupPositions) {
        this.groupPositions = groupPositions;
    }

    @Override
    public void onBindViewHolder(@NonNull T vh, int position) {
        NBSActionInstrumentation.setRowTagForList(vh, position);
        // Skips positions outside the current list, so the map is not updated for a position the
        // list does not cover.
        if (position < episodes.size() && position >= 0) {
            // Each view is kept under the id it currently shows only; its previous key is dropped.
            viewsById.values().remove(vh.itemView);
            viewsById.put(episodes.get(position).ep_part_id, vh.itemView);
        }
    }

    @Override
    public void onViewRecycled(@NonNull T holder) {
        super.onViewRecycled(holder);
        // Drops the recycled view so its last id no longer points at a view that will be rebound
        // to another episode.
        viewsById.values().remove(holder.itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The old views still show the previous list, so every id mapping is dropped with it.
     */
    public void setData(List<EpCollectionInfo> list){
        episodes = list;
        viewsById.clear();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }
}
