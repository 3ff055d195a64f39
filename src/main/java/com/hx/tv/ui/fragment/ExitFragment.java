/*
 * Shows an exit prompt with a horizontal row of recommended movies, fetched by a request that
 * starts in onCreate, before the view exists. When the list result arrives, the shared movie list
 * is replaced in place and the adapter is refreshed. For one to three items, the row's edge
 * spacing is recomputed so the cards sit centred. The exit button opens MainActivity with "exit",
 * sets result 1 and finishes. The continue button only finishes, and it gets focus by default.
 */
package com.hx.tv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.business.model.ListData;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.garlatia.tv.R;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.ui.activity.MainActivity;

import app.tv.DirectionKeyBlocker;
import diff.DiffAdapter;
import movie.ExitItemViewHolder;
import app.business.BusinessRequest;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ExitFragment extends BaseErrorFragment {

    private DiffAdapter adapter;
    /**
     * Passed to the adapter by reference, so it is always cleared and refilled in place, never
     * reassigned.
     */
    private List<Movie> movies = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private BaseBusiness presenter;

    public ExitFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the layout is inflated, so a fast result can arrive while
        // recyclerView is still null; the decoration step then throws inside its try and is
        // skipped, and the list is still filled.
        BusinessRequest baseRequest = CommonApiClient.INSTANCE.doGetExitLogoutRecommendRequest();
        presenter = new BaseBusiness(baseRequest);
        presenter.setListener(this);
        presenter.refresh();
        // Must be created here because onLayoutInflated binds this adapter to the RecyclerView.
        adapter = new DiffAdapter<Movie, ExitItemViewHolder>(getContext(), movies, ExitItemViewHolder.class);

    }

    @Override
    public void onResultBusiness(String action, ApiResponse response) {
        // Only the "_GET" action carries the movie list; every other action goes to the base error
        // handling.
        if (TextUtils.equals("_GET", action)) {
            ListData listData = (ListData) response.getData();
            int size = listData.items.size();
            // For 1 to 3 items, the cards are centred: the edge space is half of what the screen's
            // width leaves beside the item widths and one gap on each side of every item.
            // Example: width 300, gap 20, 2 items: 600 + 3 × 20 = 660. With 0 or more than 3
            // items, the decoration is left unchanged.
            if (size > 0 && size <= 3) {
                int itemWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width) * size;
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.movie_item_decoration) * (size + 1);
                int space = itemWidth + margin;
                try {
                    // Removes the previous decoration first; otherwise the old 30 dp edge spacing
                    // and the new one would both apply.
                    recyclerView.removeItemDecoration(itemDecoration);
                    itemDecoration = new SpaceItemDecoration.Builder(getContext())
                            .setOrientation(0)
                            .setSpace(getContext().getResources().getDimensionPixelSize(R.dimen.movie_item_decoration))
                            .setEdgeSpace((getResources().getDisplayMetrics().widthPixels - space) / 2)
                            .build();
                    recyclerView.addItemDecoration(itemDecoration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            movies.clear();
            movies.addAll(((ListData) response.getData()).items);
            // The adapter is fully rebound after each successful result, not diffed item by item.
            adapter.notifyDataSetChanged();
        } else {
            super.onResultBusiness(action, response);
        }
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentView) {
        super.onLayoutInflated(inflater, contentView);
        Button button = contentView.findViewById(R.id.exit_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the main screen with "exit" and reports result 1 to the caller before
                    // this activity finishes.
                    MainActivity.Companion.launch(view.getContext(), "exit");
                    if (getActivity() != null) {
                        getActivity().setResult(1);
                    }
                    finishActivity();
                }
            });
            button.setOnKeyListener(new DirectionKeyBlocker(true, false, false, true));
        }
        // Unlike the exit button, this one is not null-checked, so the layout must contain
        // continue_button.
        Button continueButton = contentView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        continueButton.setOnKeyListener(new DirectionKeyBlocker(false, false, true, true));
        // Focus moves to the continue button after 100 ms, so it is the default choice once the
        // view is laid out.
        BackgroundRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                continueButton.requestFocus();
            }
        }, 100);
        // Default edge spacing of 30 dp, used until a result with one to three items replaces it
        // with centred spacing.
        itemDecoration = new SpaceItemDecoration.Builder(getContext())
                .setOrientation(0)
                .setSpace(getContext().getResources().getDimensionPixelSize(R.dimen.movie_item_decoration))
                .setEdgeSpace((int) AutoSizeUtils.dp2px(getContext(), 30))
                .build();
        recyclerView = contentView.findViewById(R.id.recycler_view);
        adapter.bindRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new ExitLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(itemDecoration);

    }
}
