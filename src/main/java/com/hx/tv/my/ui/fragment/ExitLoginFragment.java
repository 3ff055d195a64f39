/*
 * Shows the logout screen with a horizontal row of recommended movies. onCreate starts the
 * recommendation request and builds the adapter over the movies list, and onLayoutInflated binds
 * that adapter to the RecyclerView with default spacing. When the result arrives, onResultBusiness
 * may recentre the row, then replaces the list contents and refreshes the adapter. The exit button
 * logs out and closes the activity, and the continue button only closes it.
 */
package com.hx.tv.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import errorui.BaseErrorFragment;

import diff.DiffAdapter;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.business.model.ListData;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.my.R;
import com.hx.tv.my.api.MyApiClient;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import account.AccountCenter;
import movie.ExitItemViewHolder;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ExitLoginFragment extends BaseErrorFragment {
    private final static String LOGOUT_ACTION = "action_logout";

    /**
     * Passed to the adapter in onCreate and later changed in place with clear and addAll, never
     * reassigned.
     */
    private List<Movie> movies = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;

    private DiffAdapter recommendAdapter;

    private BaseBusiness recommendBusiness;

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_exit_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts here, before the layout exists, so its result can arrive before
        // recyclerView is set.
        recommendBusiness = new BaseBusiness(
                CommonApiClient.INSTANCE.doGetExitLogoutRecommendRequest()
        );
        recommendBusiness.setListener(this);
        recommendBusiness.refresh();
        recommendAdapter = new DiffAdapter<>(getContext(), movies, ExitItemViewHolder.class);
    }

    @Override
    public void onResultBusiness(String intentAction, ApiResponse cacheInfo) {
        // Only _GET results fill the row; other actions go to the base class.
        if (TextUtils.equals("_GET", intentAction)) {
            ListData r = ((ListData) cacheInfo.getData());
            int itemSize = r.items.size();

            // For 1 to 3 items, the cards are centred: the edge space is half of what the screen's
            // width leaves beside n item widths plus n+1 gaps. For example, 3 items of 200px with
            // 20px gaps take 600 + 80 = 680. With 4 or more items, the 30dp edge space set in
            // onLayoutInflated stays.
            if (itemSize > 0 && itemSize <= 3) {
                // On a 1920px-wide screen, the 680px example gives an edge space of (1920 - 680) /
                // 2 = 620px on each side.
                int width = getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width) * itemSize + (itemSize + 1) * getContext().getResources().getDimensionPixelSize(R.dimen.movie_item_decoration);
                try {
                    // The old decoration is removed first so its spacing is not added on top of
                    // the new one. If recyclerView is still null, the exception is caught and only
                    // the recentring is skipped, while the list below still updates.
                    recyclerView.removeItemDecoration(itemDecoration);
                    itemDecoration = new SpaceItemDecoration.Builder(getContext())
                            .setOrientation(RecyclerView.HORIZONTAL)
                            .setSpace(getContext().getResources().getDimensionPixelSize(R.dimen.movie_item_decoration))
                            .setEdgeSpace((getResources().getDisplayMetrics().widthPixels - width) / 2)
                            .build();
                    recyclerView.addItemDecoration(itemDecoration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            movies.clear();
            movies.addAll(r.items);
            // notifyDataSetChanged rebinds every item in the row.
            recommendAdapter.notifyDataSetChanged();
        } else {
            super.onResultBusiness(intentAction, cacheInfo);
        }
    }

    @Override
    public void onLayoutInflated(LayoutInflater layoutInflater, View rootView) {
        super.onLayoutInflated(layoutInflater, rootView);
        rootView.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The logout request has no listener, so its result is ignored. The local account
                // is cleared and the activity finished right away, without waiting for that
                // request.
                BaseBusiness logout = new BaseBusiness(MyApiClient.INSTANCE.logout(
                        AccountCenter.getInstance().getAccount().getAccessToken())
                        , LOGOUT_ACTION);
                logout.refresh();
                UserAccountManager.getInstance().logout();
                finishActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final Button continueButton = rootView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                finishActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // After 100ms, a task posted through BackgroundRunner moves focus to the continue button.
        BackgroundRunner.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                continueButton.requestFocus();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 100L);
        // Default spacing puts the item gap between items and 30dp at the row's ends;
        // onResultBusiness replaces it for rows of one to three items.
        itemDecoration = new SpaceItemDecoration.Builder(getContext())
                .setOrientation(RecyclerView.HORIZONTAL)
                .setSpace(
                        getContext().getResources().
                                getDimensionPixelSize(R.dimen.movie_item_decoration)
                )
                .setEdgeSpace(AutoSizeUtils.dp2px(getContext(), 30))
                .build();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(itemDecoration);
    }
}
