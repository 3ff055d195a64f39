/*
 * Full-screen player overlay that shows a row of tab titles (album, episodes, tidbits, definition,
 * media type, speed) above one panel at a time; focusing a title shows that title's panel and
 * hides the other panels. bindMovieInfo fills the backing lists from a MovieInfo according to its
 * vtype and builds the matching adapters, and updateLists later re-marks the playing item against
 * a play id. Making the view VISIBLE moves focus to the title that holds the selected item and
 * scrolls to it. User picks leave through PlayerListener, and each panel's border-key callback
 * hands focus back to focusedTitle. clear resets lists, flags and panels so the view can be bound
 * again.
 */
package com.hx.tv.detail.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import com.garlatia.frame.playersdk.StreamInfo;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.FontManager;
import com.hx.tv.common.ui.tvrecyclerview.widget.TvRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.detail.R;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.detail.ui.adapter.LongMovieAdapter;
import com.hx.tv.detail.ui.adapter.ShortMovieAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeChildrenAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeListView;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.FunctionDenView;
import com.hx.tv.player.FunctionMediaTypeView;
import com.hx.tv.player.FunctionSpeedView;
import com.hx.tv.player.MovieInfo;
import com.hx.tv.player.Tidbit;
import com.hx.tv.player.Trailer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.movie.adapter.EpCollectionDiffCallback;
import app.movie.adapter.MovieDiffCallback;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import episodedata.EpisodeDataSource;

/**
 * Implements OnFocusChangeListener so that one onFocusChange handles focus for all six titles.
 */
@NBSInstrumented
public class FullPlayerFunctionView extends FrameLayout implements View.OnFocusChangeListener {

    /**
     * Starts as MEDIA_NULL and changes only through setMediaType; a choice made in mediaTypeView
     * is passed to the listener and does not update this field.
     */
    private MediaType mediaType = MediaType.MEDIA_NULL;

    private TvRecyclerView albumRv;
    private EpisodeListView episodeRv;
    private TvRecyclerView tidbitsRv;
    private FunctionDenView denView;
    private FunctionMediaTypeView mediaTypeView;
    private FunctionSpeedView speedView;
    public Context context;
    private TextView albumTitle;
    private TextView epTitle;
    private TextView tidbitsTitle;
    private TextView definitionTitle;
    private TextView mediaTypeTitle;
    private TextView speedTitle;

    /**
     * Backing lists are cleared and refilled in place and never reassigned, so adapters and the
     * episode data source that were handed these instances keep seeing the current contents.
     */
    public List<BaseMovie> albumMovies = new ArrayList<>();
    public List<BaseMovie> tidbitMovies = new ArrayList<>();
    public List<EpCollectionInfo> episodes = new ArrayList<>();

    /**
     * Last title that gained focus, recorded by onFocusChange; panels' border handlers send focus
     * back here. It stays null until some title is focused, which is why every use is
     * null-checked.
     */
    public TextView focusedTitle;

    /**
     * Polling subscription started by setVisibility; it is disposed before a new one starts and
     * again in clear.
     */
    private Disposable scrollDisposable = null;

    /**
     * Set only when bindMovieInfo gets a non-null argument. setVisibility returns early while it
     * is null, and handleTidbitKey is installed only after that check, so its dereference of vtype
     * happens after binding.
     */
    private MovieInfo movieInfo;

    public PlayerListener listener;

    private LongMovieAdapter albumAdapter;

    private ShortMovieAdapter shortMovieAdapter;

    private LongMovieAdapter tidbitAdapter;

    /**
     * Mirrored into mediaTypeView by setOnlyExo and read back through isOnlyExo.
     */
    private boolean onlyExo = false;

    /**
     * False once AppSettings hides speed or hideSpeedTitle runs. bindMovieInfo then leaves the
     * speed title hidden, and handleDefinitionKey reads it to decide whether a right key press is
     * consumed.
     */
    private boolean showSpeed = true;

    /**
     * Same role as showSpeed for the media-type title; it is read by bindMovieInfo,
     * handleDefinitionKey and handleSpeedKey.
     */
    private boolean showMediaType = true;

    public FullPlayerFunctionView(Context context) {
        this(context, null);
    }

    /**
     * Works only after construction because speedTitle is looked up in initView. Clearing the flag
     * also stops bindMovieInfo from showing the title again.
     */
    public void hideSpeedTitle() {
        showSpeed = false;
        speedTitle.setVisibility(GONE);
    }

    public FullPlayerFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so initView runs exactly once per instance.
     */
    public FullPlayerFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        // The container itself cannot take focus; with FOCUS_AFTER_DESCENDANTS, the requestFocus
        // call in setVisibility looks among the children first.
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Inflating with this view as the root attaches the layout directly into this FrameLayout,
        // which is why every child can be looked up with findViewById right afterwards.
        LayoutInflater.from(context).inflate(R.layout.player_function_view, this);

        albumTitle = findViewById(R.id.album_title);
        epTitle = findViewById(R.id.ep_title);
        tidbitsTitle = findViewById(R.id.tidbits_title);
        definitionTitle = findViewById(R.id.definition_title);
        mediaTypeTitle = findViewById(R.id.player_function_media_type_title);
        speedTitle = findViewById(R.id.player_function_speed_title);

        albumRv = findViewById(R.id.album_rv);
        tidbitsRv = findViewById(R.id.tidbits_rv);
        episodeRv = findViewById(R.id.episode_rv);
        denView = findViewById(R.id.den_view);
        mediaTypeView = findViewById(R.id.player_function_media_type_view);
        speedView = findViewById(R.id.player_function_speed_view);

        // Each panel's item choice is forwarded through the listener, and its border-key callback
        // returns focus to the current title.
        speedView.setItemViewListener(this::notifySpeedChanged);
        speedView.setOnInBorderKeyEventListener(this::onSpeedBorderKey);

        mediaTypeView.setItemViewListener(this::notifyMediaTypeChanged);
        mediaTypeView.setOnInBorderKeyEventListener(this::onMediaTypeBorderKey);

        denView.setTvDenItemViewListener(this::notifyResolutionSwitched);
        denView.setOnInBorderKeyEventListener(this::onDenBorderKey);

        setOnClickListener(this::onCloseClick);
        // Every title shares this view as its focus listener, so onFocusChange drives the
        // restyling and the panel switching.
        albumTitle.setOnFocusChangeListener(this);
        epTitle.setOnFocusChangeListener(this);
        tidbitsTitle.setOnFocusChangeListener(this);
        definitionTitle.setOnFocusChangeListener(this);
        mediaTypeTitle.setOnFocusChangeListener(this);
        speedTitle.setOnFocusChangeListener(this);
        // Only three titles get key handlers here; the tidbits title gets handleTidbitKey later,
        // in setVisibility, once movieInfo is known.
        definitionTitle.setOnKeyListener(this::handleDefinitionKey);
        mediaTypeTitle.setOnKeyListener(this::handleMediaTypeKey);
        speedTitle.setOnKeyListener(this::handleSpeedKey);
        // App-level settings can hide speed and media type for the life of this view; the flags
        // keep bindMovieInfo from showing these titles again.
        if (AppSettings.getInstance().isHideSpeed()) {
            showSpeed = false;
            speedTitle.setVisibility(GONE);
        }
        if (AppSettings.getInstance().isHideMediaType()) {
            showMediaType = false;
            mediaTypeTitle.setVisibility(GONE);
        }
    }

    /**
     * Returns true for every direction except down. Up also moves focus to focusedTitle when one
     * is recorded.
     */
    private boolean handleTidbitBorderKey(int direction, View view) {
        switch (direction) {
            case View.FOCUS_UP:
                if (focusedTitle != null) {
                    focusedTitle.requestFocus();
                }
                return true;
            case FOCUS_DOWN:
                return false;
            default:
                return true;
        }
    }

    private void notifyTidbitMovieClick(BaseMovie baseMovie) {
        if (listener != null) {
            listener.onMovieSelected(baseMovie);
        }
    }

    /**
     * needToPayPage is set before the range check, so it is set even when the position is out of
     * range. The index is checked against the children adapter's own episode list before that list
     * is read and cast.
     */
    private void onEpisodeClick(View view, int position) {
        PlayDetailActivity.needToPayPage = true;
        if (listener != null && position >= 0 && position < episodeRv.getChildrenAdapter().getEpisodes().size()) {
            listener.onEpisodeSelected((EpCollectionInfo) episodeRv.getChildrenAdapter().getEpisodes().get(position));
        }
    }

    /**
     * Episode list border callback: whatever the direction, focus goes back to the recorded title.
     */
    private void onEpisodeBorderKey() {
        if (focusedTitle != null) {
            focusedTitle.requestFocus();
        }
    }

    private void notifyAlbumMovieClick(BaseMovie movie) {
        if (listener != null) {
            listener.onMovieSelected(movie);
        }
    }

    private void notifySpeedChanged(float speed) {
        if (listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    /**
     * Speed panel border callback; same behavior as the other panel callbacks.
     */
    private void onSpeedBorderKey() {
        if (focusedTitle != null) {
            focusedTitle.requestFocus();
        }
    }

    private void notifyMediaTypeChanged(MediaType type) {
        if (listener != null) {
            listener.onMediaTypeChanged(type);
        }
    }

    /**
     * Media-type panel border callback; it returns focus to the recorded title.
     */
    private void onMediaTypeBorderKey() {
        if (focusedTitle != null) {
            focusedTitle.requestFocus();
        }
    }

    private void notifyResolutionSwitched(StreamInfo streamInfo) {
        if (listener != null) {
            listener.switchResolution(streamInfo);
        }
    }

    /**
     * Definition panel border callback; it returns focus to the recorded title.
     */
    private void onDenBorderKey() {
        if (focusedTitle != null) {
            focusedTitle.requestFocus();
        }
    }

    /***
     *  点击空白关闭
     */
    private void onCloseClick(View view) {
        // The listener call is bracketed by the instrumentation enter and exit calls so the click
        // is recorded around it.
        NBSActionInstrumentation.onClickEventEnter(view);
        if (listener != null) {
            listener.onClose();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Only ACTION_DOWN is handled. Right is consumed only when both speed and media type are
     * hidden; for example, with showSpeed true and showMediaType false it returns false, and the
     * default focus search handles the key. Down gives focus to denView's selected item and
     * returns that call's result.
     */
    private boolean handleDefinitionKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return !showSpeed && !showMediaType;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && denView != null) {
                return denView.requestSelectedFocus();
            }
        }
        return false;
    }

    /**
     * Right is always consumed here, so this key never moves focus rightward from the media-type
     * title. Down hands focus to the selected media-type item.
     */
    private boolean handleMediaTypeKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mediaTypeView != null) {
                    return mediaTypeView.requestSelectedFocus();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Right is consumed only when the media-type title is hidden. Down gives focus to the selected
     * speed item.
     */
    private boolean handleSpeedKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (speedView != null) {
                    return speedView.requestSelectedFocus();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return !showMediaType;
            }
        }
        return false;
    }


    /**
     * Used by the delayed scroll in updateLists; the offset of 0 places the item at the start of
     * the list.
     */
    private void scrollAlbumTo(int position) {
        albumRv.scrollToPositionWithOffset(position, 0, false);
    }


    /**
     * Acts only on ACTION_DOWN with DPAD_DOWN when vtype is "3". It focuses the laid-out view of
     * each selected tidbit and skips items whose view is not laid out. It still returns true when
     * no view was found, so the key is consumed either way.
     */
    private boolean handleTidbitKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && movieInfo.vtype.equals("3")) {
                for (int position = 0; position < tidbitMovies.size(); position++) {
                    if (tidbitMovies.get(position).isSelect) {
                        if (tidbitsRv != null && tidbitsRv.getLayoutManager() != null && tidbitsRv.getLayoutManager().findViewByPosition(position) != null) {
                            tidbitsRv.getLayoutManager().findViewByPosition(position).requestFocus();
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A new adapter is built on each call and bound to the shared tidbitMovies list. Stable ids
     * and a null item animator are set before binding, and item spacing is 0 dp and 24 dp.
     */
    private void setupTidbitList() {
        tidbitAdapter = new LongMovieAdapter(context, true);
        tidbitAdapter.setHasStableIds(true);
        tidbitsRv.setItemAnimator(null);
        tidbitsRv.setSpacingWithMargins(AutoSizeUtils.dp2px(context, 0), AutoSizeUtils.dp2px(context, 24));
        tidbitsRv.setAdapter(tidbitAdapter);
        tidbitAdapter.setMovies(tidbitMovies);
        tidbitsRv.setOnInBorderKeyEventListener(this::handleTidbitBorderKey);
        tidbitAdapter.setListener(this::notifyTidbitMovieClick);
    }

    private void setupEpisodeList() {
        // One group name per page of pageSize episodes ("1-10"), as on the page's own list. The
        // data source itself returns the live episodes list.
        List<String> titles = EpisodeDataSource.pageNames(episodes);
        GLog.infoDetail("bindEpList.");
        EpisodeDataSource dataSource;
        // Anonymous data source over the live episodes field. The group index is position /
        // pageSize; if pageSize were 10, position 23 would fall in group 2. getStartIndex returns
        // 0 for every group. The flag "1".equals(vtype_sub) is null-safe.
        dataSource = new EpisodeDataSource(getContext(), "1".equals(movieInfo.vtype_sub), true) {
            @Override
            public List<EpCollectionInfo> getEpisodes() {
                return episodes;
            }

            @Override
            public List<String> getGroupNames() {
                return titles;
            }

            @Override
            public int getGroupIndex(int position) {
                return position / EpisodeChildrenAdapter.pageSize;
            }

            @Override
            public int getStartIndex(int groupIndex) {
                return 0;
            }
        };

        // The same vtype_sub flag is passed to the list view, and the click listener is attached
        // to the children adapter that setAdapter creates.
        episodeRv.setAdapter(dataSource, "1".equals(movieInfo.vtype_sub));
        episodeRv.getChildrenAdapter().setClickListener(this::onEpisodeClick);
        episodeRv.setOnInBorderKeyEventListener(this::onEpisodeBorderKey);
        epTitle.setText("剧集列表");
        epTitle.setVisibility(VISIBLE);
    }


    /**
     * Mirrors setupTidbitList for albumMovies. Its inline border listener returns to the title on
     * up, returns false for down, and returns true for all other directions.
     */
    private void setupAlbumList() {
        albumAdapter = new LongMovieAdapter(context, true);
        albumAdapter.setHasStableIds(true);
        albumRv.setItemAnimator(null);
        albumRv.setSpacingWithMargins(AutoSizeUtils.dp2px(context, 0), AutoSizeUtils.dp2px(context, 24));
        albumRv.setAdapter(albumAdapter);
        albumAdapter.setMovies(albumMovies);
        albumRv.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                switch (direction) {
                    case View.FOCUS_UP:
                        if (focusedTitle != null) {
                            focusedTitle.requestFocus();
                        }
                        return true;
                    case FOCUS_DOWN:
                        return false;
                }
                return true;
            }
        });
        albumAdapter.setListener(this::notifyAlbumMovieClick);
    }


    /**
     * The episodes parameter shadows the field. isSelect on albumMovies is set by comparing vid
     * with playId; if several items match, the last one sets albumFocusPosition. Diffs are
     * computed between the passed lists and the held ones.
     */
    public void updateLists(List<EpCollectionInfo> episodes, List<BaseMovie> movies, String playId) {

        int albumFocusPosition = 0;
        for (int i = 0; i < albumMovies.size(); i++) {
            BaseMovie album = albumMovies.get(i);
            album.isSelect = album.vid.equals(playId);
            if (album.isSelect) {
                albumFocusPosition = i;
            }
        }

        // albumAdapter exists only after setupAlbumList has run. The adapter is given albumMovies
        // again, and the diff against the passed movies drives the change notifications.
        if (albumAdapter != null) {
            MovieDiffCallback callback = new MovieDiffCallback(movies, albumMovies);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
            albumAdapter.setMovies(albumMovies);
            diffResult.dispatchUpdatesTo(albumAdapter);
        }

        // Position 0 is skipped because it is also the value when nothing matched. The scroll is
        // posted on albumRv and runs on the main thread 200 ms later.
        if (albumFocusPosition > 0) {
            final int scrollPosition = albumFocusPosition;
            albumRv.postDelayed(() -> scrollAlbumTo(scrollPosition), 200);
        }


        if (shortMovieAdapter != null) {
            MovieDiffCallback callback = new MovieDiffCallback(movies, albumMovies);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
            diffResult.dispatchUpdatesTo(shortMovieAdapter);
            shortMovieAdapter.setMovies(albumMovies);
        }

        // Only the notifications are dispatched to the children adapter; this.episodes keeps its
        // contents apart from the isSelect marks set below.
        if (episodeRv != null && episodeRv.getChildrenAdapter() != null) {
            EpCollectionDiffCallback diffCallback2 = new EpCollectionDiffCallback(episodes, this.episodes);
            DiffUtil.DiffResult diffResult2 = DiffUtil.calculateDiff(diffCallback2, true);
            diffResult2.dispatchUpdatesTo(episodeRv.getChildrenAdapter());
        }
        GLog.infoDetail("episodes:" + this.episodes.size());
        // Each episode whose ep_part_id equals playId is marked and sent to setPlayPosition, so
        // the last match wins; for example, a match at index 4 calls setPlayPosition(4).
        for (int i = 0; i < this.episodes.size(); i++) {
            EpCollectionInfo episode = this.episodes.get(i);
            episode.isSelect = episode.ep_part_id.equals(playId);
            if (episode.isSelect) {
                if (episodeRv != null) {
                    episodeRv.setPlayPosition(i);
                }
            }
        }
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Reads the speed from the speed panel, not from a field of this view.
     */
    public float getSpeed() {
        return speedView.getSpeed();
    }

    /**
     * Six callbacks; every call site checks for a null listener first, so with no listener set,
     * picks and the close click do nothing.
     */
    public interface PlayerListener {

        void switchResolution(StreamInfo streamInfo);

        void onClose();

        void onEpisodeSelected(EpCollectionInfo episode);

        void onMovieSelected(BaseMovie movie);

        void onSpeedChanged(Float aFloat);

        void onMediaTypeChanged(MediaType mediaType);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnClickItemListener(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Only gaining focus matters. A focused title is recorded and restyled, then the branch for
     * its id shows that title's panel and hides the others.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView && hasFocus) {
            focusedTitle = (TextView) v;
            updateTitleStyles();
        }
        if (v.getId() == R.id.album_title && hasFocus) {
            albumRv.setVisibility(VISIBLE);
            episodeRv.setVisibility(GONE);
            tidbitsRv.setVisibility(GONE);
            denView.setVisibility(GONE);
            mediaTypeView.setVisibility(GONE);
            speedView.setVisibility(GONE);
        } else if (v.getId() == R.id.ep_title && hasFocus) {
            albumRv.setVisibility(GONE);
            episodeRv.setVisibility(VISIBLE);
            tidbitsRv.setVisibility(GONE);
            denView.setVisibility(GONE);
            mediaTypeView.setVisibility(GONE);
            speedView.setVisibility(GONE);
        } else if (v.getId() == R.id.tidbits_title && hasFocus) {
            albumRv.setVisibility(GONE);
            episodeRv.setVisibility(GONE);
            tidbitsRv.setVisibility(VISIBLE);
            denView.setVisibility(GONE);
            mediaTypeView.setVisibility(GONE);
            speedView.setVisibility(GONE);
        } else if (v.getId() == R.id.definition_title && hasFocus) {
            albumRv.setVisibility(GONE);
            episodeRv.setVisibility(GONE);
            tidbitsRv.setVisibility(GONE);
            denView.setVisibility(VISIBLE);
            mediaTypeView.setVisibility(GONE);
            speedView.setVisibility(GONE);
        } else if (v.getId() == R.id.player_function_media_type_title && hasFocus) {
            albumRv.setVisibility(GONE);
            episodeRv.setVisibility(GONE);
            denView.setVisibility(GONE);
            mediaTypeView.setVisibility(VISIBLE);
            speedView.setVisibility(GONE);
        } else if (v.getId() == R.id.player_function_speed_title && hasFocus) {
            albumRv.setVisibility(GONE);
            episodeRv.setVisibility(GONE);
            denView.setVisibility(GONE);
            mediaTypeView.setVisibility(GONE);
            speedView.setVisibility(VISIBLE);
        }

    }


    /**
     * The bitrate index is passed straight to the definition panel as its selection.
     */
    public void setCurrentBitrateIndex(int i) {
        denView.setSelectIndex(i);
    }

    /**
     * Null-guarded pass-through of the current index and both stream lists to the definition
     * panel.
     */
    public void setDenDrm(int cur, List<StreamInfo> list, List<StreamInfo> drmList) {
        if (denView != null) {
            denView.setShowDrm(cur, list, drmList);
        }
    }

    public void setExoAndSystem(boolean flag) {
        if (mediaTypeView != null) {
            mediaTypeView.setIsExoAndSystem(flag);
        }
    }

    /**
     * Stores the type and marks it in the panel; this does not call the listener.
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        mediaTypeView.setNowSelected(mediaType);
    }

    public void setOnlyExo(boolean flag) {
        onlyExo = flag;
        if (mediaTypeView != null) {
            mediaTypeView.setIsOnlyExo(flag);
        }

    }

    public boolean isOnlyExo() {
        return onlyExo;
    }

    /**
     * Marks the speed in the panel without calling the listener.
     */
    public void setSpeed(Float aFloat) {
        speedView.setNowSelected(aFloat);
    }

    /**
     * On VISIBLE, focus is requested and then, once movieInfo is bound, the first of these wins: a
     * selected album item, a selected tidbit, or a selected episode. Focusing that title makes
     * onFocusChange show its panel.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            requestFocus();
            if (movieInfo == null) {
                return;
            }
            tidbitsTitle.setOnKeyListener(this::handleTidbitKey);
            for (int position = 0; position < albumMovies.size(); position++) {
                if (albumMovies.get(position).isSelect) {
                    GLog.infoDetail("scrollToPosition:" + position);
                    albumTitle.requestFocus();
                    if (scrollDisposable != null) {
                        scrollDisposable.dispose();
                    }
                    // interval emits every 100 ms, and the subscriber scrolls on each tick.
                    // takeUntil also passes on the tick whose item is found, then completes. For
                    // example, if index 7 is not laid out at tick 0, the view scrolls; at 100 ms
                    // it is found, scrolls once more and stops.
                    final int pos = position;
                    // poll until the item is laid out, then scroll to it
                    scrollDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .takeUntil((Long alone) -> isAlbumItemVisible(pos, alone))
                            .subscribeOn(Schedulers.io())
                            .onTerminateDetach()
                            .subscribe((al) -> scrollAlbumToPosition(pos, al), Throwable::printStackTrace);
                    return;
                }
            }

            for (int position = 0; position < tidbitMovies.size(); position++) {
                if (tidbitMovies.get(position).isSelect) {
                    GLog.infoDetail("scrollToPosition:" + position);
                    tidbitsTitle.requestFocus();
                    if (scrollDisposable != null) {
                        scrollDisposable.dispose();
                    }
                    final int pos = position;
                    // Same polling for the tidbit list. onTerminateDetach drops the references
                    // held by the chain once it ends, and errors are only printed.
                    scrollDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .takeUntil((Long alone) -> isTidbitItemVisible(pos, alone))
                            .subscribeOn(Schedulers.io())
                            .onTerminateDetach()
                            .subscribe((al) -> scrollTidbitToPosition(pos, al), Throwable::printStackTrace);
                    return;
                }
            }
            // Episodes need no polling: setPlayPosition is given the index directly after the
            // episode title takes focus.
            for (int position = 0; position < episodes.size(); position++) {
                if (episodes.get(position).isSelect && episodeRv != null) {
                    epTitle.requestFocus();
                    episodeRv.setPlayPosition(position);
                    return;
                }
            }
        }
    }

    /**
     * The tick value is ignored. The item counts as visible once the layout manager has a view for
     * the position, and the throws clause fits the Rx predicate signature.
     */
    private boolean isAlbumItemVisible(int pos, Long x) throws Exception {
        return albumRv.getLayoutManager() != null && albumRv.getLayoutManager().findViewByPosition(pos) != null;
    }

    /**
     * Scroll step run on each polling tick; the tick value is ignored.
     */
    private void scrollAlbumToPosition(int pos, Long x) throws Exception {
        albumRv.scrollToPositionWithOffset(pos, 0, false);
    }

    /**
     * Tidbit counterpart of isAlbumItemVisible, used as the takeUntil predicate.
     */
    private boolean isTidbitItemVisible(int pos, Long x) throws Exception {
        return tidbitsRv.getLayoutManager() != null && tidbitsRv.getLayoutManager().findViewByPosition(pos) != null;
    }

    /**
     * Tidbit counterpart of scrollAlbumToPosition, run on each polling tick.
     */
    private void scrollTidbitToPosition(int pos, Long x) throws Exception {
        tidbitsRv.scrollToPositionWithOffset(pos, 0, false);
    }

    /**
     * With null, only the definition title's left margin is set to 47 dp, and movieInfo keeps any
     * earlier value. With a movie, the panel height is 212 dp when vtype_sub is "1" and 215 dp
     * otherwise, and the definition title's margin becomes -8 dp.
     */
    public void bindMovieInfo(MovieInfo curMovieInfo, List<StreamInfo> list, List<StreamInfo> drmList) {
        if (curMovieInfo == null) {
            LinearLayout.LayoutParams def = (LinearLayout.LayoutParams) definitionTitle.getLayoutParams();
            def.setMargins(AutoSizeUtils.dp2px(context, 47), def.topMargin, def.rightMargin, def.bottomMargin);
        } else {
            movieInfo = curMovieInfo;
            LinearLayout layout = findViewById(R.id.player_function_layout);
            if (movieInfo != null && movieInfo.vtype_sub != null && movieInfo.vtype_sub.equals("1")) {
                layout.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 212);
            } else {
                layout.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 215);
            }
            LinearLayout.LayoutParams def = (LinearLayout.LayoutParams) definitionTitle.getLayoutParams();
            def.setMargins(-AutoSizeUtils.dp2px(context, 8), def.topMargin, def.rightMargin, def.bottomMargin);
            String vtype = movieInfo.vtype;
            switch (vtype) {
                // vtype "12": the album list comes from trailer.list under trailer.title, and
                // tidbits under ht_jczb; each is built only when its list is non-empty.
                case "12":
                    if (movieInfo.trailer != null && movieInfo.trailer.list != null && movieInfo.trailer.list.size() > 0) {
                        albumMovies.clear();
                        albumMovies.addAll(movieInfo.trailer.list);
                        albumTitle.setText(movieInfo.trailer.title);
                        albumTitle.setVisibility(VISIBLE);
                        setupAlbumList();
                    }


                    if (movieInfo.tidbits != null && movieInfo.tidbits.size() > 0) {
                        tidbitMovies.clear();
                        tidbitMovies.addAll(movieInfo.tidbits);
                        tidbitsTitle.setText(movieInfo.ht_jczb);
                        tidbitsTitle.setVisibility(VISIBLE);
                        setupTidbitList();
                    }
                    break;
                // vtype "5": ep_vip_list is used when epRight is 1, otherwise ep_list. The episode
                // list is built only for a non-empty list, and tidbits are added as in "12".
                case "5": {
                    final List<EpCollectionInfo> epList;
                    if (movieInfo.epRight == 1) {
                        epList = movieInfo.ep_vip_list;
                    } else {
                        epList = movieInfo.ep_list;
                    }
                    episodes.clear();
                    episodes.addAll(epList);
                    if (episodes.size() > 0) {
                        setupEpisodeList();
                    }


                    if (movieInfo.tidbits != null && movieInfo.tidbits.size() > 0) {
                        tidbitMovies.clear();
                        if (movieInfo.tidbits != null) {
                            tidbitMovies.addAll(movieInfo.tidbits);
                        }
                        tidbitsTitle.setText(movieInfo.ht_jczb);
                        tidbitsTitle.setVisibility(VISIBLE);
                        setupTidbitList();
                    }
                    break;
                }
                // vtype "1": the movie itself is the first album entry, followed by its tidbits,
                // under ht_zjlb. The album is therefore shown even when there are no tidbits.
                case "1": {
                    albumMovies.clear();
                    albumMovies.add(movieInfo);
                    if (movieInfo.tidbits != null) {
                        albumMovies.addAll(movieInfo.tidbits);
                    }
                    albumTitle.setVisibility(VISIBLE);
                    albumTitle.setText(movieInfo.ht_zjlb);
                    setupAlbumList();
                    break;
                }
                // vtype "3": zMovie fills the album. The tidbits title's left margin is -8 dp when
                // the album is shown, and 47 dp with the album title hidden when it is not.
                case "3": {
                    albumMovies.clear();
                    if (movieInfo.zMovie != null && movieInfo.zMovie.size() > 0) {
                        LinearLayout.LayoutParams defTib = (LinearLayout.LayoutParams) tidbitsTitle.getLayoutParams();
                        defTib.setMargins(-AutoSizeUtils.dp2px(context, 8), defTib.topMargin, defTib.rightMargin, defTib.bottomMargin);
                        albumMovies.addAll(movieInfo.zMovie);
                        albumTitle.setVisibility(VISIBLE);
                        albumTitle.setText("相关正片");
                        setupAlbumList();
                    } else {
                        LinearLayout.LayoutParams defTib = (LinearLayout.LayoutParams) tidbitsTitle.getLayoutParams();
                        defTib.setMargins(AutoSizeUtils.dp2px(context, 47), defTib.topMargin, defTib.rightMargin, defTib.bottomMargin);
                        albumTitle.setVisibility(GONE);
                    }
                    if (movieInfo.tidbits != null && movieInfo.tidbits.size() > 0) {
                        tidbitMovies.clear();
                        tidbitMovies.addAll(movieInfo.tidbits);
                        tidbitsTitle.setText("播放列表");
                        tidbitsTitle.setVisibility(VISIBLE);
                        setupTidbitList();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The unfiltered list is always passed first. The "SDR".equals and "HDR".equals tests are
        // null-safe, so an entry with a null video_range is kept.
        if (HostConfig.isWhitelisted()) {
            // drop SDR/HDR streams from the DRM list
            List<StreamInfo> filteredDRMList = new ArrayList<>();
            for (StreamInfo video : drmList) {
                if (!"SDR".equals(video.video_range) && !"HDR".equals(video.video_range)) {
                    filteredDRMList.add(video);
                }
            }
            denView.setDefault(list, filteredDRMList);
        } else {
            denView.setDefault(list, drmList);
        }
        // The definition title is always shown after binding; media type and speed appear only
        // when their flags still allow it.
        definitionTitle.setVisibility(VISIBLE);
        if (showMediaType) {
            mediaTypeTitle.setVisibility(VISIBLE);
        }
        if (showSpeed) {
            speedTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Lists are emptied in place, and the adapters that exist are notified in full. The polling
     * scroll is disposed, and the exo flags, the DRM selection (-1, no lists) and speed 1.0 are
     * reset, so a later bindMovieInfo starts from the same state.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        albumMovies.clear();
        tidbitMovies.clear();
        episodes.clear();
        if (albumAdapter != null) {
            albumAdapter.setMovies(albumMovies);
            albumAdapter.notifyDataSetChanged();
        }
        if (tidbitAdapter != null) {
            tidbitAdapter.setMovies(tidbitMovies);
            tidbitAdapter.notifyDataSetChanged();
        }

        albumRv.setVisibility(GONE);
        episodeRv.setVisibility(GONE);
        tidbitsRv.setVisibility(GONE);
        denView.setVisibility(GONE);
        mediaTypeView.setVisibility(GONE);
        epTitle.setVisibility(GONE);
        albumTitle.setVisibility(GONE);
        tidbitsTitle.setVisibility(GONE);
        definitionTitle.setVisibility(GONE);
        mediaTypeTitle.setVisibility(GONE);
        if (scrollDisposable != null) {
            scrollDisposable.dispose();

        }
        setOnlyExo(false);
        if (mediaTypeView != null) {
            mediaTypeView.setIsExoAndSystem(false);
        }
        denView.setShowDrm(-1, null, null);
        speedView.setNowSelected(1.0f);
    }


    /**
     * All six titles go back to unselected, size 15 and normal text before the focused one is set
     * to selected, size 20 and the medium typeface. When no medium typeface is available, fake
     * bold is used instead. It is called only after focusedTitle is assigned, so it is non-null
     * here.
     */
    private void updateTitleStyles() {
        albumTitle.setSelected(false);
        epTitle.setSelected(false);
        tidbitsTitle.setSelected(false);
        definitionTitle.setSelected(false);
        mediaTypeTitle.setSelected(false);
        speedTitle.setSelected(false);
        albumTitle.setTextSize(15);
        epTitle.setTextSize(15);
        tidbitsTitle.setTextSize(15);
        definitionTitle.setTextSize(15);
        mediaTypeTitle.setTextSize(15);
        speedTitle.setTextSize(15);
        setNormalText(albumTitle);
        setNormalText(epTitle);
        setNormalText(tidbitsTitle);
        setNormalText(definitionTitle);
        setNormalText(mediaTypeTitle);
        setNormalText(speedTitle);
        focusedTitle.setSelected(true);
        focusedTitle.setTextSize(20);
        if (FontManager.Companion.getMediumTypeface() != null) {
            focusedTitle.setTypeface(FontManager.Companion.getMediumTypeface());
        } else {
            focusedTitle.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * With no normal typeface, only fake bold is turned off; otherwise the normal typeface
     * replaces whatever typeface the title had.
     */
    private void setNormalText(TextView textView) {
        if (FontManager.Companion.getNormalTypeface() != null) {
            textView.setTypeface(FontManager.Companion.getNormalTypeface());
        } else {
            textView.getPaint().setFakeBoldText(false);
        }
    }


}
