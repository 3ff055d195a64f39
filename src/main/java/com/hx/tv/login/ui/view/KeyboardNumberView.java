/*
 * Builds a three-column numeric keypad inside this FrameLayout. Every constructor runs initViews,
 * which wraps the twelve labels in keys in an adapter with KeyViewHolder, adds a RecyclerView as
 * the only child, and lays that child out with a GridLayoutManager. requestDefaultFocus has an
 * effect only after that grid has laid out its items.
 */
package com.hx.tv.login.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.ui.adapter.divider.DividerDecoration;

import adapters.AimeeRecyclerAdapter;

import app.util.collect.CollectionUtils;

import app.util.DensityUtils;

import holders.KeyViewHolder;

public class KeyboardNumberView extends FrameLayout {
    /**
     * Read in rows of three: 1-3, 4-6, 7-9, then clear, 0 and delete. Index 4 is "5", the middle
     * key.
     */
    public static final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除"};

    private AimeeRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    public KeyboardNumberView(Context context) {
        super(context);
        initViews();
    }

    public KeyboardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KeyboardNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        adapter = new AimeeRecyclerAdapter<>(getContext(), CollectionUtils.newArrayListOf(keys), KeyViewHolder.class);
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DividerDecoration decoaration = new DividerDecoration.Builder(getContext())
                .setLeftMargin(DensityUtils.dpToPx(getContext(), 10.0F))
                .setRightMargin(DensityUtils.dpToPx(getContext(), 10.0F))
                .setHeight(0)
                .setLastItemVisible(false)
                .build();
        recyclerView.addItemDecoration(decoaration);
    }

    public void requestDefaultFocus() {
        // Position 4 is the "5" key. findViewByPosition returns null before layout or while that
        // item is not attached, and then focus does not move.
        View findViewByPosition = layoutManager.findViewByPosition(4);
        if (findViewByPosition != null) {
            findViewByPosition.requestFocus();
        }
    }

    public AimeeRecyclerAdapter getAdapter() {
        return adapter;
    }

}
