/*
 * Drives the long-title detail page from one load. onInitializeView reads the extras, wires the
 * views and subscribes the pay pipeline, then calls load, which picks a loader by vtype. A
 * successful answer fans out to the description fragment, the episode list, the pay subject, the
 * player's play list and a check request. Check and collect answers come back through
 * onResultBusiness, tagged by action string, and set the shared collected state. Player events and
 * the function panel drive full screen, while onPause and onResume carry the playing state across.
 */
package com.hx.tv.detail.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.frame.playersdk.StreamInfo;
import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.ui.activity.GarlatiaBaseActivity;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.model.DetailSpayViewState;
import com.hx.tv.detail.ui.player.FullPlayerFunctionView;
import com.hx.tv.detail.ui.player.HxPlayerCore;
import com.hx.tv.detail.ui.view.episode.EpisodeChildrenAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeListView;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.MediaItem;
import com.hx.tv.player.MovieInfo;
import com.hx.tv.player.MovieInfoLoader;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.player.TagInfo;
import com.hx.tv.utils.PlayerMediaUtils;

import java.util.List;

import app.callback.BusinessCallback;
import app.detail.description.MovieInfoDescriptionFragment;
import app.movie.MovieInfoHolder;
import app.player.PlayerControl;
import app.tv.AppConfig;
import detailpay.DetailSpayPresenter;
import episodedata.EpisodeDataSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import me.jessyan.autosize.utils.AutoSizeUtils;
import response.ApiResponse;

/**
 * Long-title detail (movie, series, trailer): the inline player, description with actors and
 * awards, episodes, the collect button and the pay strip, for the title named by the vid, ep id
 * and vtype extras. The player plays the title's play list (the movie and its tidbits, the
 * episodes, the trailers) as the play authorisation answers, a chosen episode or item included,
 * and goes full screen with the function panel as on the short detail.
 */
@Route(path = "/detail/newdetail")
public class PlayDetailActivity extends GarlatiaBaseActivity implements
        MovieInfoLoader.MovieInfoCallback, BusinessCallback {
    /**
     * These action strings tag each AimeeBusiness request, so the one listener, onResultBusiness,
     * can tell which request answered.
     */
    public static final String ACTION_CHECK = "action_check";
    public static final String ACTION_ADD_FAVORITE = "action_add_favorite";
    public static final String ACTION_REMOVE_FAVORITE = "action_remove_favorite";

    public static volatile boolean needToPayPage;

    /**
     * The ids default to "" so load still passes non-null values when the intent has no extras.
     */
    public String vid = "";
    public String epId = "";
    public String vtype = "";
    public MovieInfo movieInfo;
    public boolean collected;

    public HxPlayerCore playLayout;
    public Button fullScreenButton;
    public View contentView;
    public View topbarLayout;
    public Button collectButton;
    public Button payButton;
    public EpisodeListView episodeListView;
    public View errorLayout;

    /**
     * A PublishSubject drops values sent before anyone subscribes; onInitializeView subscribes
     * before calling load, so the first title reaches the pay pipeline.
     */
    private final PublishSubject<MovieInfoHolder> payRequests = PublishSubject.create();
    private Disposable payDisposable;
    private AimeeBusiness checkRequest;
    private AimeeBusiness collectRequest;
    private MediaType mediaType = MediaType.MEDIA_IJK_HARD;
    /**
     * Set in onPause to whether the player was playing, so onResume restarts only what was
     * playing.
     */
    private boolean resumePlaying;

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
        // 4 dp are converted to pixels for the current screen, so the side padding scales with
        // density.
        int padding = AutoSizeUtils.dp2px(context, 4.0F);
        textView.setPadding(padding, 0, padding, 0);
        // If parseColor cannot read a colour string, it throws. The text then turns white, even
        // when only the background failed after the text colour was set, and the background stays
        // at its default.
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
        // Missing extras keep the "" defaults.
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
        contentView = findViewById(R.id.detail_content);
        topbarLayout = findViewById(R.id.singlepane_topbar_layout);
        fullScreenButton = findViewById(R.id.fullscreen_button);
        playLayout = findViewById(R.id.play_layout);
        // The device's default player type applies unless AppConfig.mediaType holds a choice other
        // than MEDIA_NULL. onMediaTypeChanged writes that field, so a choice made in the panel
        // carries over to later pages.
        mediaType = PlayerMediaUtils.initMediaType();
        if (AppConfig.mediaType != MediaType.MEDIA_NULL) {
            mediaType = AppConfig.mediaType;
        }
        playLayout.setMediaType(mediaType);
        playLayout.setFocusable(true);
        playLayout.setOnClickListener(v -> playLayout.showFullController());
        fullScreenButton.setOnClickListener(v -> playLayout.showFullController());
        playLayout.setPlayEventListener(playEventListener);
        playLayout.functionView.setOnClickItemListener(functionListener);
        collectButton.setOnClickListener(v -> toggleCollect());
        findViewById(R.id.play_detail_retry_button).setOnClickListener(v -> load());

        DetailSpayPresenter payPresenter = new DetailSpayPresenter(this);
        payPresenter.setListener(this::onPay);
        // The presenter's pipeline turns each MovieInfoHolder into a DetailSpayViewState, which is
        // delivered on the main thread because showPayStrip changes views. An error is printed and
        // ends this subscription.
        payDisposable = payRequests.compose(payPresenter.pipeline)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPayStrip, Throwable::printStackTrace);
        load();
    }

    private void load() {
        // The error layout is hidden on every attempt, retry included, and shown again only by
        // onRequestMovieError.
        errorLayout.setVisibility(View.GONE);
        // vtype "5" loads through the episode loader with vid and epId; any other vtype goes
        // through loadMovieByType. Both report back to this activity as MovieInfoCallback.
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
        // The answer may arrive after the state is saved, when a plain commit would throw;
        // committing with state loss avoids that at the cost of the fragment not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_description_container, description)
                .commitAllowingStateLoss();
        bindEpisodes(info);
        // Each successful load, retries included, pushes a fresh holder, so the pay strip is
        // rebuilt for the new info.
        payRequests.onNext(new MovieInfoHolder().setInfo(info));
        // loadMovieInfo fills the player's play list and returns the index to start from, which is
        // used only in the branch where playback is allowed.
        int index = playLayout.getPlayer().loadMovieInfo(info);
        // The same device rule as the short detail: such a title's link is not played here.
        if (info.linkedType == 3 && (AppConfig.updating || !AppConfig.debugMode)) {
            playLayout.postReleaseAndShow();
        } else {
            playLayout.getPlayer().setItemSelected(index, true);
        }
        // Each load starts a new check; its answer in onResultBusiness stores the check on
        // movieInfo and sets the collect button.
        checkRequest = new AimeeBusiness(PlayerApiClient.instance.getMovieCheck(vid, vtype, epId), ACTION_CHECK);
        checkRequest.setListener(this);
        checkRequest.refresh();
    }

    /**
     * Plays the item of the title's play list with this id: an episode, the movie, a trailer or a
     * tidbit. An unknown id plays the first item.
     */
    public void playItem(String playId) {
        // The pay flag, the resume flag and the view are reset before selecting, so the previous
        // item's state does not carry over to the new one.
        playLayout.needPayment = false;
        playLayout.resumed = false;
        playLayout.resetView();
        playLayout.getPlayer().setItemSelected(playLayout.getPlayer().indexOfPlayId(playId), true);
    }

    /** The episode list marks the item being authorised. */
    private void showPlaying(String playId) {
        // No data source exists when bindEpisodes found no episodes and hid the list without an
        // adapter.
        if (episodeListView.dataSource == null) {
            return;
        }
        for (EpCollectionInfo episode : episodeListView.dataSource.getAllEpisodes()) {
            // Only an episode whose ep_part_id equals playId is marked. Playing the movie, a
            // trailer or a tidbit clears every mark.
            episode.isSelect = episode.ep_part_id.equals(playId);
        }
        // The whole adapter is refreshed because the mark may have moved between any two episodes.
        episodeListView.getChildrenAdapter().notifyDataSetChanged();
    }

    /** A link_type 3 item is not switched on the devices the short detail keeps it from. */
    private boolean switchBlocked() {
        // This checks the player's next item: it is blocked when its play auth has link_type 3 and
        // the app is updating or not in debug mode. For example, with debugMode false, every
        // link_type 3 item is blocked whatever updating holds.
        MediaItem item = playLayout.getPlayer().getNextItem();
        return item != null && item.getPlayAuthInfo() != null && item.getPlayAuthInfo().link_type == 3
                && (AppConfig.updating || !AppConfig.debugMode);
    }

    /**
     * The player's events: an authorisation starting marks the item in the episode list, full
     * screen hides the page and its end shows it again, the menu key opens the function panel.
     */
    private final PlayerControl playEventListener = new PlayerControl() {
        @Override
        public void start() {
            // The panel is given new stream lists only when the current video info has streams;
            // otherwise it keeps its earlier binding.
            MoviePlayer player = playLayout.getPlayer();
            if (player.getCurrentVideoInfo() != null && player.getCurrentVideoInfo().streamInfos != null) {
                playLayout.functionView.bindMovieInfo(movieInfo, player.getCurrentVideoInfo().streamInfos,
                        player.getCurrentVideoInfo().hgStreamInfos);
            }
            // -1 marks no definition. It stays -1 when no resolution is chosen, when switching is
            // blocked, or when asking for the resolution throws.
            int bitrateIndex = -1;
            try {
                StreamInfo resolution = player.getCurrentResolution();
                if (resolution != null && !switchBlocked()) {
                    bitrateIndex = resolution.resolution;
                }
            } catch (RuntimeException e) {
                // no stream chosen yet (nothing plays): no definition is marked, as on the short detail
            }
            playLayout.functionView.setCurrentBitrateIndex(bitrateIndex);
            playLayout.functionView.setVisibility(View.VISIBLE);
        }

        @Override
        public void pause() {
            // Pausing clears the tips and marks the current item in the episode list.
            playLayout.clearTips();
            MediaItem item = playLayout.getPlayer().getCurrentMediaItem();
            if (item != null) {
                showPlaying(item.getPlayId());
            }
        }

        @Override
        public void setDataSource(String dataSource) {
        }

        @Override
        public void setLooping(boolean isLooping) {
        }

        @Override
        public void enterFullScreen() {
            // With autoPlay off, entering full screen selects the player's targetIndex and starts
            // it.
            if (!AppConfig.autoPlay) {
                playLayout.getPlayer().setItemSelected(playLayout.getPlayer().targetIndex, true);
            }
            // The page behind is hidden and the player takes focus, so D-pad keys reach the
            // full-screen controls.
            contentView.setVisibility(View.GONE);
            topbarLayout.setVisibility(View.GONE);
            playLayout.requestFocus();
        }

        @Override
        public void prepare(PlayAuth auth) {
        }

        @Override
        public void stop() {
            // When full screen ends, the page returns and focus goes back to the full-screen
            // button, so the remote has a visible place to start from.
            contentView.setVisibility(View.VISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            fullScreenButton.requestFocus();
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void release() {
            playLayout.showFullController();
        }
    };

    /** The full-screen function panel: definition, decoder, speed, and the play list's items. */
    private final FullPlayerFunctionView.PlayerListener functionListener = new FullPlayerFunctionView.PlayerListener() {
        @Override
        public void switchResolution(StreamInfo info) {
            // A blocked switch returns early and leaves the panel open, unlike the paths below.
            if (switchBlocked()) {
                return;
            }
            // The auth is reloaded before the stream is set and switched. Nothing switches when no
            // stream is passed or no video info exists, but the panel closes either way.
            if (info != null && playLayout.getPlayer().getCurrentVideoInfo() != null) {
                playLayout.reloadAuth();
                playLayout.getPlayer().setProperties(1, info.getCode());
                playLayout.getPlayer().switchResolution(info);
            }
            onClose();
        }

        @Override
        public void onClose() {
            playLayout.statusView.hide();
            playLayout.functionView.setVisibility(View.GONE);
        }

        @Override
        public void onEpisodeSelected(EpCollectionInfo episode) {
            // Episodes are played by their ep_part_id and movies by their vid; both ids are looked
            // up in the same play list.
            playItem(episode.ep_part_id);
            onClose();
        }

        @Override
        public void onMovieSelected(BaseMovie movie) {
            playItem(movie.vid);
            onClose();
        }

        @Override
        public void onSpeedChanged(Float speed) {
            // The panel closes first in both cases. With the system player below Android N, the
            // speed is left as it is and the bottom tip says the speed cannot be switched.
            playLayout.functionView.setVisibility(View.GONE);
            if (mediaType == MediaType.MEDIA_SYSTEM && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                playLayout.getFullController().getPlayerBottomTip().setStatusSwitchNoSpeed();
                return;
            }
            playLayout.getPlayer().setPlaySpeed(speed);
            playLayout.functionView.setSpeed(speed);
            playLayout.getFullController().getPlayerBottomTip().setStatusSwitchSpeed(speed);
        }

        @Override
        public void onMediaTypeChanged(MediaType type) {
            // A blocked change does nothing and keeps the panel open.
            if (switchBlocked()) {
                return;
            }
            // Only a non-null type is stored in the shared config that later pages read.
            if (type != null) {
                AppConfig.mediaType = type;
            }
            // The player type is applied, the auth reloaded and playback replayed, so the new
            // decoder takes effect on the current item.
            playLayout.setMediaType(type);
            PlayerMediaUtils.applyMediaPlayer(type);
            playLayout.reloadAuth();
            playLayout.replayPlayback();
            onClose();
            playLayout.getFullController().getPlayerBottomTip().setStatusSwitchMediaType();
        }
    };

    /** Back closes the function panel, then leaves full screen, then the page. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Each press undoes one layer: the panel, then full screen, then the page. Returning true
        // in all three cases keeps the default Back from also running, which is why finish is
        // called explicitly.
        if (playLayout.functionView.getVisibility() == View.VISIBLE) {
            playLayout.functionView.setVisibility(View.GONE);
        } else if (playLayout.isFullControllerShowing()) {
            playLayout.showSmallController();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The playing state is read before the player is stopped; reading it afterwards would
        // always find it stopped.
        resumePlaying = playLayout.getPlayer().isPlaying();
        playLayout.onActivityStop2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A title that was paused before leaving stays paused on return.
        if (resumePlaying) {
            playLayout.onActivityStart2(true);
        }
    }


    @Override
    public void onRequestMovieError(String tag, int errorCode, String message) {
        // The retry button on this layout calls load, which hides it again.
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Episodes in pages of EpisodeChildrenAdapter.pageSize, one group label per page ("1-10").
     */
    private void bindEpisodes(MovieInfo info) {
        // When epRight is 1 the VIP list is shown, otherwise the ordinary one. A null or empty
        // list hides the episode view.
        final List<EpCollectionInfo> episodes = info.epRight == 1 ? info.ep_vip_list : info.ep_list;
        if (episodes == null || episodes.isEmpty()) {
            episodeListView.setVisibility(View.GONE);
            return;
        }
        // Group names are worked out once per bind; the data source hands back these same two
        // lists on every call.
        final List<String> groups = EpisodeDataSource.pageNames(episodes);
        // vtype_sub "1" marks a documentary, and that flag goes to both the data source and the
        // view.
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
        // A click reads the episode at that position from the adapter's current list, not the
        // captured one, and plays it by ep_part_id.
        episodeListView.getChildrenAdapter().setClickListener((view, position) ->
                playItem(((EpCollectionInfo) episodeListView.getChildrenAdapter().getEpisodes().get(position)).ep_part_id));
        // An empty epListTitle falls back to the default episodes title.
        episodeListView.setEpisodeTitle(TextUtils.isEmpty(info.epListTitle)
                ? getString(R.string.detail_episodes) : info.epListTitle);
        episodeListView.setVisibility(View.VISIBLE);
    }

    private void showPayStrip(DetailSpayViewState state) {
        // An error state hides the pay button. Any other state sets its text and click action and
        // uses state.progress as the button's visibility.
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
        // A NEED_PAY state opens single buy with the title as JSON; every other state opens the
        // general pay page.
        if (pay.playType == SPay.NEED_PAY) {
            LaunchRouter.launchSingleBuyWithReport(this, pay, JSON.toJSONString(movie), null);
        } else {
            LaunchRouter.launchPayWithThirdFrom(this, 10001, 5);
        }
    }

    private void toggleCollect() {
        // Nothing can be collected before a title has loaded.
        if (movieInfo == null) {
            return;
        }
        // The current collected flag chooses between the delete and add calls. The button changes
        // only on a result; onErrorBusiness does nothing, so a failed request leaves the button as
        // it was.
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
            // The check answer is kept on movieInfo; a null answer counts as not collected.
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
        // Disposing the subscription stops late pay states from reaching views that are being
        // destroyed.
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        // The player is released and stopped before the activity's own teardown runs.
        playLayout.releaseAll();
        playLayout.stopPlayback();
        super.onDestroy();
    }
}
