/*
 * Swipe-to-refresh container that owns a RecyclerView filling it and maps the SwipeRefreshLayout
 * API onto the RefreshView interface. The platform refresh callback is registered once in
 * initViews. It forwards to whichever EasyRecyclerView listener is stored at the time, so that
 * listener can be swapped or cleared later without registering again.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misalia.android.easyrecyclerview.EasyRecyclerView;

import l3.RefreshView;

public class DefaultRefreshLayout extends SwipeRefreshLayout implements RefreshView {
    private RecyclerView recyclerView;
    private EasyRecyclerView.OnRefreshListener refreshListener;

    public DefaultRefreshLayout(Context context) {
        super(context);
        initViews();
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        recyclerView = new RecyclerView(getContext());
        // The two -1 values are MATCH_PARENT for width and height.
        addView(recyclerView, -1, -1);
        // forward the swipe refresh to the listener set through the RefreshView interface
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null check means a swipe made before any listener is set calls nothing.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean canScrollUp() {
        return super.a();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setOnRefreshListener(EasyRecyclerView.OnRefreshListener listener) {
        // Only stores the listener; the swipe callback set in initViews reads it on each refresh.
        this.refreshListener = listener;
    }

    public void setRefreshProgressBackgroundColor(int colorResId) {
        // The int is passed straight through as the colour value for the background of the
        // progress circle.
        setProgressBackgroundColorSchemeColor(colorResId);
    }

    public void setRefreshProgressColor(int... progressColorResIds) {
        // The varargs values are passed on as the colours the spinner cycles through.
        setColorSchemeColors(progressColorResIds);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }
}
