/*
 * Shows 36 keys, A to Z then 1 to 9 and 0, as a six-column RecyclerView grid of six rows, fed to
 * QueryKeyboardAllAdapter. Every constructor ends in setupView, which builds the adapter and the
 * grid. The post methods later move focus to fixed child positions after 100 ms, and getAdapter
 * hands the adapter out.
 */
package com.hx.tv.query.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.ui.view.HxRecyclerView;

import app.util.collect.CollectionUtils;

import app.query.keyboard.QueryKeyboardAllAdapter;

public class KeyboardAllView extends FrameLayout {


    /**
     * Public and static, so every instance shares this order, and it is the list handed to the
     * adapter.
     */
    public static String[] keys = new String[]{"A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "0"};
    private QueryKeyboardAllAdapter adapter;
    private RecyclerView recyclerView;

    public KeyboardAllView(Context context) {
        super(context);
        setupView();
    }

    public KeyboardAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public KeyboardAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * With more than five laid-out children, focuses child index 5, the last cell of the first row
     * in the six-column grid. Otherwise it falls back to the last laid-out child.
     */
    private void focusFifthItem() {
        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().getChildCount() > 5) {
            View view = recyclerView.getLayoutManager().getChildAt(5);
            if (view != null) {
                view.requestFocus();
            }
        } else {
            if (recyclerView.getLayoutManager() != null) {
                View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }
    }

    /**
     * Child index 14 is the third row and third column (14 / 6 = 2 remainder 2). Nothing happens
     * when 14 or fewer children are laid out.
     */
    private void focusFifteenthItem() {
        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().getChildCount() > 14) {
            View view = recyclerView.getLayoutManager().getChildAt(14);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    /**
     * Public, and each constructor calls it. Calling it again adds a second RecyclerView and
     * replaces the adapter field.
     */
    public void setupView() {
        adapter = new QueryKeyboardAllAdapter(CollectionUtils.<String>newArrayListOf(keys));
        addView(recyclerView = new HxRecyclerView(getContext()));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The 100 ms delay gives the grid time to lay out, since getChildCount counts only attached
     * views.
     */
    public void postFocusFifthItem() {
        BackgroundRunner.postDelayed(() -> focusFifthItem(), 100L);
    }

    public void postFocusFifteenthItem() {
        BackgroundRunner.postDelayed(() -> focusFifteenthItem(), 100L);
    }

    public QueryKeyboardAllAdapter getAdapter() {
        return adapter;
    }
}
