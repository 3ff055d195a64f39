package com.hx.tv.detail.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.ui.activity.GarlatiaBaseActivity;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.model.DetailSpayViewState;
import com.hx.tv.detail.ui.view.episode.EpisodeChildrenAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeListView;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.MovieInfo;
import com.hx.tv.player.MovieInfoLoader;
import com.hx.tv.player.TagInfo;

import java.util.ArrayList;
import java.util.List;

import app.callback.BusinessCallback;
import app.detail.description.MovieInfoDescriptionFragment;
import app.movie.MovieInfoHolder;
import detailpay.DetailSpayPresenter;
import episodedata.EpisodeDataSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import me.jessyan.autosize.utils.AutoSizeUtils;
import response.ApiResponse;

/**
 * Long-title detail (movie, series, trailer): description with actors and awards, episodes, the
 * collect button and the pay strip, for the title named by the vid, ep id and vtype extras.
 */
@Route(path = "/detail/newdetail")
public class PlayDetailActivity extends GarlatiaBaseActivity implements
        MovieInfoLoader.MovieInfoCallback, BusinessCallback {
    public static final String ACTION_CHECK = "action_check";
    public static final String ACTION_ADD_FAVORITE = "action_add_favorite";
    public static final String ACTION_REMOVE_FAVORITE = "action_remove_favorite";

    public static volatile boolean needToPayPage;

    public String vid = "";
    public String epId = "";
    public String vtype = "";
    public MovieInfo movieInfo;
    public boolean collected;

    public Button collectButton;
    public Button payButton;
    public EpisodeListView episodeListView;
    public View errorLayout;

    private final PublishSubject<MovieInfoHolder> payRequests = PublishSubject.create();
    private Disposable payDisposable;
    private AimeeBusiness checkRequest;
    private AimeeBusiness collectRequest;

    /**
     * A tag label in the tag's own colours; null when it has no title.
     */
    public static TextView getMovieTag(Context context, TagInfo tagInfo) {
        if (tagInfo == null || TextUtils.isEmpty(tagInfo.title)) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setText(tagInfo.title);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        int padding = AutoSizeUtils.dp2px(context, 4.0F);
        textView.setPadding(padding, 0, padding, 0);
        try {
            textView.setTextColor(Color.parseColor(tagInfo.t_color));
            textView.setBackgroundColor(Color.parseColor(tagInfo.bg_color));
        } catch (RuntimeException e) {
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.play_detail_activity;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            vid = extras.getString("aimee.intent.extra.vid", "");
            epId = extras.getString("aimee.intent.extra.ep.id", "");
            vtype = extras.getString("aimee.intent.extra.v.type", "");
        }
        collectButton = findViewById(R.id.detail_collect_button);
        payButton = findViewById(R.id.detail_pay_button);
        episodeListView = findViewById(R.id.detail_episodes);
        errorLayout = findViewById(R.id.play_detail_error_layout);
        collectButton.setOnClickListener(v -> toggleCollect());
        findViewById(R.id.play_detail_retry_button).setOnClickListener(v -> load());

        DetailSpayPresenter payPresenter = new DetailSpayPresenter(this);
        payPresenter.setListener(this::onPay);
        payDisposable = payRequests.compose(payPresenter.pipeline)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPayStrip, Throwable::printStackTrace);
        load();
    }

    private void load() {
        errorLayout.setVisibility(View.GONE);
        if ("5".equals(vtype)) {
            MovieInfoLoader.loadEpInfo(vid, epId, this);
        } else {
            MovieInfoLoader.loadMovieByType(vid, epId, vtype, this);
        }
    }

    @Override
    public void onRequestMovieSuccess(MovieInfo info) {
        movieInfo = info;
        Bundle args = new Bundle();
        args.putSerializable("aimee.intent.extra.ENTITY", info);
        MovieInfoDescriptionFragment description = new MovieInfoDescriptionFragment();
        description.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_description_container, description)
                .commitAllowingStateLoss();
        bindEpisodes(info);
        payRequests.onNext(new MovieInfoHolder().setInfo(info));
        checkRequest = new AimeeBusiness(PlayerApiClient.instance.getMovieCheck(vid, vtype, epId), ACTION_CHECK);
        checkRequest.setListener(this);
        checkRequest.refresh();
    }

    @Override
    public void onRequestMovieError(String tag, int errorCode, String message) {
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Episodes in pages of EpisodeChildrenAdapter.pageSize, one group label per page ("1-10").
     */
    private void bindEpisodes(MovieInfo info) {
        final List<EpCollectionInfo> episodes = info.epRight == 1 ? info.ep_vip_list : info.ep_list;
        if (episodes == null || episodes.isEmpty()) {
            episodeListView.setVisibility(View.GONE);
            return;
        }
        final List<String> groups = new ArrayList<>();
        int pageSize = EpisodeChildrenAdapter.pageSize;
        for (int start = 0; start < episodes.size(); start += pageSize) {
            groups.add((start + 1) + "-" + Math.min(start + pageSize, episodes.size()));
        }
        boolean documentary = "1".equals(info.vtype_sub);
        episodeListView.setAdapter(new EpisodeDataSource(this, documentary, false) {
            @Override
            public List<EpCollectionInfo> getEpisodes() {
                return episodes;
            }

            @Override
            public List<String> getGroupNames() {
                return groups;
            }
        }, documentary);
        episodeListView.setEpisodeTitle(TextUtils.isEmpty(info.epListTitle)
                ? getString(R.string.detail_episodes) : info.epListTitle);
        episodeListView.setVisibility(View.VISIBLE);
    }

    private void showPayStrip(DetailSpayViewState state) {
        if (state.type == DetailSpayViewState.Type.Error) {
            payButton.setVisibility(View.GONE);
            return;
        }
        payButton.setText(state.titleResId);
        payButton.setOnClickListener(state.retryListener);
        payButton.setVisibility(state.progress);
    }

    /**
     * Single buy opens the single-buy page; every other pay state opens the pay page.
     */
    private void onPay(SPay pay, MovieInfo movie) {
        if (pay.playType == SPay.NEED_PAY) {
            LaunchRouter.launchSingleBuyWithReport(this, pay, JSON.toJSONString(movie), null);
        } else {
            LaunchRouter.launchPayWithThirdFrom(this, 10001, 5);
        }
    }

    private void toggleCollect() {
        if (movieInfo == null) {
            return;
        }
        collectRequest = collected
                ? new AimeeBusiness(CommonApiClient.INSTANCE.doFavoriteDeleteRequest(vid, vtype), ACTION_REMOVE_FAVORITE)
                : new AimeeBusiness(DetailApiClient.INSTANCE.fetchCollectAdd(vid, vtype), ACTION_ADD_FAVORITE);
        collectRequest.setListener(this);
        collectRequest.refresh();
    }

    private void showCollected(boolean collect) {
        collected = collect;
        collectButton.setText(collect ? R.string.detail_collected : R.string.detail_collect);
    }

    @Override
    public void onStartBusiness(String action) {
    }

    @Override
    public void onResultBusiness(String action, ApiResponse response) {
        if (ACTION_CHECK.equals(action)) {
            MovieInfo.CheckMovie check = (MovieInfo.CheckMovie) response.getData();
            movieInfo.checkMovie = check;
            showCollected(check != null && check.collect);
        } else if (ACTION_ADD_FAVORITE.equals(action)) {
            showCollected(true);
        } else if (ACTION_REMOVE_FAVORITE.equals(action)) {
            showCollected(false);
        }
    }

    @Override
    public void onErrorBusiness(String action, AimeeException error) {
    }

    @Override
    public void onDestroy() {
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }
}
