/*
 * Shows a nine-key phone-style keypad as a three-column RecyclerView grid. Each key is a string
 * array whose first entry is a digit and whose other entries are its letters, with 0 and 1 sharing
 * one key. setupView, run by every constructor, hands the groups to T9Adapter. The post methods
 * move focus to fixed child positions after 100 ms.
 */
package com.hx.tv.query.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.util.BackgroundRunner;

import app.util.collect.CollectionUtils;

import app.query.keyboard.T9Adapter;

public class KeyboardT9View extends FrameLayout {


    /**
     * Nine groups in three columns fill a 3x3 grid. "7" and "9" carry four letters, and the other
     * lettered keys carry three.
     */
    private static String[][] keys = new String[][]
            {{"0", "1"},
                    {"2", "A", "B", "C"},
                    {"3", "D", "E", "F"},
                    {"4", "G", "H", "I"},
                    {"5", "J", "K", "L"},
                    {"6", "M", "N", "O"},
                    {"7", "P", "Q", "R", "S"},
                    {"8", "T", "U", "V"},
                    {"9", "W", "X", "Y", "Z"}
            };
    private T9Adapter adapter;
    private RecyclerView recyclerView;

    public KeyboardT9View(Context context) {
        super(context);
        setupView();
    }

    public KeyboardT9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public KeyboardT9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Focuses child index 2, the top-right key, when more than two children are laid out;
     * otherwise it focuses the last laid-out child.
     */
    private void focusThirdItem() {
        if (recyclerView.getLayoutManager().getChildCount() > 2) {
            View view = recyclerView.getLayoutManager().getChildAt(2);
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
     * Focuses child index 4, the centre key of the 3x3 grid, but only once more than five children
     * are laid out.
     */
    private void focusFifthItem() {
        if (recyclerView.getLayoutManager().getChildCount() > 5) {
            View view = recyclerView.getLayoutManager().getChildAt(4);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    public void setupView() {
        adapter = new T9Adapter(CollectionUtils.<String[]>newArrayListOf(keys));
        addView(recyclerView = new RecyclerView(getContext()));
        // Three spans per row. Unlike KeyboardAllView, this uses a plain RecyclerView.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void postFocusThirdItem() {
        BackgroundRunner.postDelayed(() -> focusThirdItem(), 100L);
    }

    public void postFocusFifthItem() {
        BackgroundRunner.postDelayed(() -> focusFifthItem(), 100L);
    }
}
