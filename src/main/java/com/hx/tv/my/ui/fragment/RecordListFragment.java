/*
 * Shows a user's records as a four-column grid grouped under day headers, for a concrete subclass
 * that names the record type. Results from the list business arrive in onResultBusiness.
 * rebuildMovieList regroups them into the shared movies list, which holds headers and records with
 * row and column numbers, and the adapter then gets a diffed copy of that list. Focus events
 * posted as RecordKeyEvent are answered by walking movies by index and finding views by their vid
 * tag. Login state decides whether the list, the empty view or the login panel is shown. Removing
 * or clearing records switches the activity's focus hack on until focus is placed again.
 */
package com.hx.tv.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import errorui.BaseErrorFragment;

import com.alibaba.fastjson.JSON;
import com.misalia.android.common.time.DateUtil;
import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.activity.RecordActivity;
import com.hx.tv.my.ui.view.layout.MyGridLayoutManager;

import account.AccountLoginEvent;
import account.AccountLogoutEvent;
import adapters.AimeeRecyclerAdapter;
import response.ApiResponse;
import app.adapter.MovieGridAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.myitems.HistoryItem;
import app.myitems.MovieInfoItem;
import app.util.DensityUtils;
import app.util.ViewUtils;
import app.diff.MovieDiffCallback;

import app.event.RecordKeyEvent;
import recordevent.RecordRefreshEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RecordListFragment extends BaseErrorFragment {
    private GridLayoutManager layoutManager;
    private AimeeRecyclerAdapter<Movie> adapter;
    /**
     * Grouped list behind the grid: header entries with itemViewType 3 mixed with records. The
     * adapter is built on this same list in onCreate, and the span lookup reads it by adapter
     * position.
     */
    public List<Movie> movies = new ArrayList<Movie>();
    private View loginLayout;
    private Button loginButton;
    /**
     * False until the first logged-in onResume, so only later resumes force a refetch.
     */
    private boolean resumedOnce = false;
    //存储总数量（剩余历史不够一页，不再请求新数据）
    private int totalNum = Integer.MAX_VALUE;
    private RelativeLayout emptyView;
    public HxRecyclerView recyclerView;
    private ImageView noDataImage;
    /**
     * Set once the first record has been asked to take focus, so later result pages do not pull
     * focus back to the top.
     */
    private boolean focusRequested;

    /**
     * Compared with "favorite" when rebuilding, which picks item view type 1 for favorites and 0
     * for any other type.
     */
    public abstract String getRecordType();

    private void onRetryClicked(View view) {
        LaunchRouter.launchLogin(getActivity());
    }

    private static boolean onRetryKey(View v, int keyCode, KeyEvent event) {
        // Pressing up on the login button posts a refresh event and consumes the key; every other
        // key is left to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            EventBus.getDefault().post(new RecordRefreshEvent());
            return true;
        }
        return false;
    }

    public static void focusFirstRecord(RecordListFragment f) {
        f.requestListFocus();
    }

    /**
     * Returns the position of the entry whose vid matches. It returns 0 when the list or vid is
     * null or nothing matches, so a miss is reported as the first position.
     */
    private int indexOfVid(String vid) {
        if (movies == null || vid == null) {
            return 0;
        }
        for (int i = 0; i < movies.size(); i++) {
            // 使用 vid 进行比较
            if (vid.equals(movies.get(i).vid)) {
                return i; // 找到后返回索引
            }
        }
        return 0; // 没有找到返回 0
    }

    /**
     * Focus listener from the adapter. It fetches the next page only once the focused index is
     * within the last five entries of movies, for example index 25 or above when movies holds 30,
     * and only while the business holds fewer items than the reported total. Headers are counted
     * in movies, so they count toward the threshold too.
     */
    private void loadMoreIfNeeded(View view, boolean b, Movie movie, int i) {
        if (i < movies.size() - 5) {
            return;
        }
        // totalNum stays Integer.MAX_VALUE until the first result is rebuilt, so this check never
        // blocks before then.
        if (((AimeeListBusiness) getBusiness()).getItems().size() >= totalNum) {
            return;
        }
        GLog.e("totalNum:"+totalNum+" records.size():"+movies.size());
        getBusiness().fetch(false);
    }

    private void disableFocusHack() {
        ((RecordActivity) getActivity()).enableFocusHack(false);
    }

    //删除后在被删位置附近找一个可见条目获取焦点
    private void focusItemAround(int i) {
        // Tries the views at i-1, i-2, i, i-3 and i+1 in that order, skipping i-2 and i-3 when
        // they would fall below zero. Only views still attached to the grid can be found. Any
        // exception from an index out of range is printed, and the focus hack is turned off either
        // way.
        try {
            View view = findViewByVid(movies.get(i - 1).vid);
            if (view == null && i >= 2) {
                view = findViewByVid(movies.get(i - 2).vid);
            }
            if (view == null) {
                view = findViewByVid(movies.get(i).vid);
            }
            if (view == null && i >= 3) {
                view = findViewByVid(movies.get(i - 3).vid);
            }
            if (view == null && i < movies.size() - 1) {
                view = findViewByVid(movies.get(i + 1).vid);
            }
            if (view != null) {
                view.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((RecordActivity) getActivity()).enableFocusHack(false);
    }

    /**
     * Finds an attached child whose tag equals vid. If there is none, it scrolls a fixed 166 dp,
     * up for the left key and down for any other key, and searches once more. Focus stays
     * unchanged if the view is still absent.
     */
    private void focusItemByVid(String vid, int keyCode) {
        View view = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            view = recyclerView.getChildAt(i);
            if (view != null && view.getTag() != null && vid.equals(view.getTag())) {
                break;
            }
            view = null;
        }
        //找不到则先手动滚动
        if (view == null) {
            recyclerView.scrollBy(0, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -DensityUtils.dpToPx(getContext(), 166.0F) : DensityUtils.dpToPx(getContext(), 166.0F));
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                view = recyclerView.getChildAt(i);
                if (view != null && view.getTag() != null && vid.equals(view.getTag())) {
                    break;
                }
                view = null;
            }
        }
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Handles the down key from the entry at curInex and looks at most five entries ahead. The
     * first choice is the next record whose column matches col modulo 4, skipping headers. Failing
     * that, it takes the last entry in row+1, then the last in row+2. For example, from row 2 col
     * 3, with col 4 the only record after it in row 2 and row 3 holding cols 1 and 2, no column
     * matches, so the row-3 record at col 2 is chosen.
     */
    private void moveFocusDown(int curInex, int row, int col) {
        GLog.e("base:" + row + " " + col);
        Movie target = null;
        int j = Math.min(curInex + 5, movies.size() - 1);
        //找到下一行同一列位置
        for (int i = curInex + 1; i <= j; i++) {
            Movie movie = movies.get(i);
            GLog.e("movie:" + movie.title + " " + movie.row + " " + movie.col);
            if (movie.itemViewType == 3) {
                continue;
            }
            if (movie.col % 4 == col % 4) {
                target = movie;
                break;
            }
        }
        if (target == null) {
            for (int i = curInex + 1; i <= j; i++) {
                Movie movie = movies.get(i);
                // There is no break here, so the last match within reach wins.
                if (movie.row == row + 1) {
                    target = movie;
                }
            }
        }
        if (target == null) {
            for (int i = curInex + 1; i <= j; i++) {
                Movie movie = movies.get(i);
                if (movie.row == row + 2) {
                    target = movie;
                }
            }
        }
        if (target != null) {
            // Focus moves only to a later row. 20 is KeyEvent.KEYCODE_DPAD_DOWN, so a view that is
            // not found is searched for again after scrolling down.
            if (target.row > row) {
                focusItemByVid(target.vid, 20);
            }
        }
    }

    //让第一个可见的记录条目获取焦点
    private void requestListFocus() {
        // Set before the layout manager check, so even a call made before the grid exists stops
        // the automatic focus after the first result.
        focusRequested = true;
        if (layoutManager == null) {
            return;
        }

        // 遍历所有可见的子视图
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            if (view != null && view.getId() == R.id.record_item_root) {
                view.requestFocus();
                return;
            }
        }
    }

    //组装记录列表
    private void rebuildMovieList() {
        // Rebuilds movies from every item the business holds, not only the latest page, and stores
        // the total count used by loadMoreIfNeeded.
        List list = ((AimeeListBusiness) getBusiness()).getItems();
        totalNum = ((AimeeListBusiness) getBusiness()).getTotalCount();
        GLog.e("resultData:" + JSON.toJSONString(list));
        // Today and yesterday are compared by calendar day with each record's time, which is read
        // as seconds and multiplied by 1000 for Date.
        Date today = Calendar.getInstance(Locale.CHINA).getTime();
        Date yesterday = DateUtil.addDays(today, -1);
        List<Movie> result = new ArrayList<>();
        boolean isFavorite = TextUtils.equals(this.getRecordType(), "favorite");
        int itemViewType;
        boolean existToday = false;
        boolean existYesterday = false;
        boolean existEarlier = false;
        int row = 0, col = 0;
        recordLoop:
        for (Movie movie : (List<Movie>) list) {
            // An item whose id equals a record already placed is dropped; headers are left out of
            // the comparison. Each check scans the whole result built so far.
            for (Movie existingRecord : result) {
                if (existingRecord.itemViewType != 3 && existingRecord.getId().equals(movie.getId())) {
                    continue recordLoop;
                }
            }

            itemViewType = isFavorite ? 1 : 0;
            movie.itemViewType = itemViewType;
            Date date = new Date(movie.time * 1000L);
            if (DateUtil.isSameDay(today, date)) {
                // Each of the three headers is inserted once, at the first record of its group. A
                // later record from an already-seen group is placed after whatever came before it,
                // not moved back under its header.
                if (!existToday) {
                    //加一个"今天"
                    Movie e = new Movie();
                    e.itemViewType = 3;
                    e.title = "今天";
                    result.add(e);
                    row++;
                    existToday = true;
                    col = 0;
                }
            } else if (DateUtil.isSameDay(yesterday, date)) {
                if (!existYesterday) {
                    //加一个"昨天"
                    Movie e = new Movie();
                    e.itemViewType = 3;
                    e.title = "昨天";
                    result.add(e);
                    row++;
                    existYesterday = true;
                    col = 0;
                }
            } else {
                if (!existEarlier) {
                    //加一个"更早"
                    Movie e = new Movie();
                    e.itemViewType = 3;
                    e.title = "更早";
                    result.add(e);
                    row++;
                    existEarlier = true;
                    col = 0;
                }
            }
            //插入到集合中(分天,分排)
            col++;
            // Example: five records from today, then one from yesterday. The today header raises
            // row to 1 and resets col. The records take cols 1 to 4 on row 1, and the fourth
            // pushes row to 2. The fifth is col 1 on row 2. The yesterday header then raises row
            // to 3, and its record is col 1 on row 3.
            movie.col = col;
            movie.row = row;
            if (col > 0 && col % 4 == 0) {
                row++;
            }
            result.add(movie);
        }
        // movies is changed in place, not replaced, so the span lookup and any other holder of
        // this same list reference see the new contents.
        movies.clear();
        movies.addAll(result);
    }

    private void refreshAdapter() {
        //界面显示处理
        if (movies.isEmpty()) {
            showEmptyView();
        } else {
            showList();
        }
        // When the adapter still holds the movies list itself, as after onCreate or after a
        // removal that emptied the list, that list has already been rebuilt. In that case an empty
        // old list is diffed against the new one instead.
        List<Movie> oldItems = adapter.getItems() == this.movies ? new ArrayList<Movie>() : adapter.getItems();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MovieDiffCallback(oldItems, this.movies));
        // A JSON round trip gives the adapter new Movie objects, so later in-place changes to
        // movies or its entries do not alter what the adapter holds before the next diff.
        List<Movie> copy = JSON.parseArray(JSON.toJSONString(movies), Movie.class);
        // 传递一个新的列表副本
        adapter.setItems(copy);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Only the favorites fragment broadcasts a refresh after retrying.
        if (this instanceof FavoriteFragment) {
            EventBus.getDefault().post(new RecordRefreshEvent());
        }
    }

    /**
     * Back always posts a refresh event and reports the key as handled.
     */
    public boolean onBackPressed() {
        EventBus.getDefault().post(new RecordRefreshEvent());
        return true;
    }

    /**
     * Looks only at children currently attached to the grid, matched by tag against vid, and
     * returns null when none match.
     */
    public View findViewByVid(String vid) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            GLog.e("view:" + view);
            if (view != null && view.getTag() != null && vid.equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    public AimeeRecyclerAdapter<Movie> getAdapter() {
        return this.adapter;
    }

    public float getCardHeight() {
        return DensityUtils.dpToPx(this.getContext(), 142.0f);
    }

    public boolean hasMovies() {
        return !this.movies.isEmpty();
    }

    public void showList() {
        this.hideErrorLayout();
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.loginLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_record;
    }

    public boolean isLoginVisible() {
        return this.loginLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Releases the business and replaces it with a fresh one, then empties movies and hands that
     * list to the adapter with a full refresh. The focus hack turned on here is not turned off in
     * this method.
     */
    public void clearRecords() {
        ((RecordActivity) getActivity()).enableFocusHack(true);
        business.release();
        business = this.createBusiness(null);
        movies.clear();
        this.adapter.setItems(movies);
        this.adapter.notifyDataSetChanged();
        this.showEmptyView();
        //广播通知
        if (this instanceof FavoriteFragment) {
            EventBus.getDefault().post(new RecordRefreshEvent());
        }
    }

    //删除列表中的一条
    public void removeRecord(String vid, int i) {
        ((RecordActivity) getActivity()).enableFocusHack(true);
        // Removes only the first business item whose id equals vid, then regroups. A day header
        // whose group became empty disappears with it.
        Iterator iterator = ((AimeeListBusiness) getBusiness()).getItems().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(((Movie) iterator.next()).getId(), vid)) {
                iterator.remove();
                break;
            }
        }
        rebuildMovieList();
        // When nothing remains, the adapter gets the movies list itself, and the focus hack is
        // released 100 ms later through the grid's post queue.
        if (movies.isEmpty()) {
            this.adapter.setItems(movies);
            this.adapter.notifyDataSetChanged();
            showEmptyView();
            if (this instanceof FavoriteFragment) {
                EventBus.getDefault().post(new RecordRefreshEvent());
            }
            recyclerView.postDelayed(() -> disableFocusHack(), 100);
        } else {
            //先获得焦点，再刷新
            showList();
            // i is the removed entry's former index, so the entries around it are the neighbours
            // tried for focus.
            BackgroundRunner.post(() -> focusItemAround(i));
            // Here the adapter's current copy is the old list and movies is the new one.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MovieDiffCallback(adapter.getItems(), this.movies));
            List<Movie> copy = JSON.parseArray(JSON.toJSONString(movies), Movie.class);
            adapter.setItems(copy);
            diffResult.dispatchUpdatesTo(adapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountLoginEvent(AccountLoginEvent object) {
        // After login, forces a fresh fetch and shows the grid, hiding the login and empty views.
        this.getBusiness().fetch(true);
        ViewUtils.setVisibility(View.VISIBLE, this.recyclerView);
        ViewUtils.setVisibility(View.GONE, this.loginLayout, this.emptyView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountLogoutEvent(AccountLogoutEvent object) {
        // After logout, only the login panel is shown, and its button takes focus.
        ViewUtils.setVisibility(View.GONE, this.recyclerView, this.emptyView);
        ViewUtils.setVisibility(View.VISIBLE, this.loginLayout);
        this.requestLoginFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps the movies list, using MovieInfoItem rows for favorites and
        // HistoryItem rows otherwise. Registering here pairs with unregistering in onDestroy.
        if (this instanceof FavoriteFragment) {
            this.adapter = new MovieGridAdapter(this.getContext(), this.movies, MovieInfoItem.class);
        } else {
            this.adapter = new MovieGridAdapter(this.getContext(), this.movies, HistoryItem.class);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onErrorBusiness(String tag, AimeeException ex) {
        super.onErrorBusiness(tag, ex);
        showErrorPage(ex.getErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordDirectoryEvent(RecordKeyEvent event) {
        //验证，收藏与当前fragment
        if (event.type == 1 && !(this instanceof FavoriteFragment)) {
            return;
        }
        // Event type 1 is handled only by favorites and type 0 only by history, so both fragments
        // can listen to the same events; other type values reach both.
        if (event.type == 0 && !(this instanceof HistoryFragment)) {
            return;
        }
        //找到当前位置的index
        int index = indexOfVid(event.vid);
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Index 0 or 1 is the first header or the first record, so left has nowhere to go.
            if (index <= 1) {
                return;
            }
            // 左键向左移动
            //前面有row标志，那么跳过
            if (movies.get(index - 1).itemViewType == 3) {
                // A header just before the target is skipped by moving two places back.
                focusItemByVid(movies.get(index - 2).vid, event.keyCode);
            } else {
                focusItemByVid(movies.get(index - 1).vid, event.keyCode);
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right stops at the last entry. A header at index+1 means the next group's first
            // record sits at index+2.
            if (index == movies.size() - 1) {
                return;
            }
            // 右键向右移动
            if (movies.get(index + 1).itemViewType == 3) {
                focusItemByVid(movies.get(index + 2).vid, event.keyCode);
            } else {
                focusItemByVid(movies.get(index + 1).vid, event.keyCode);
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down is passed to moveFocusDown with the row and column carried in the event, not
            // those stored in movies.
            if (index >= movies.size() - 1) {
                return;
            }
            // 下键向下移动
            moveFocusDown(index, event.row, event.col);
        }
    }

    @Override
    public void onResultBusiness(String tag, ApiResponse result) {
        // Only the _LIST tag triggers regrouping and redraw; other tags go straight to the
        // superclass.
        if (TextUtils.equals("_LIST", tag)) {
            super.onResultBusiness(tag, result);
            //组装record列表 (分天,分排)
            rebuildMovieList();

            //刷新ui
            refreshAdapter();

            // 自动获得焦点
            if (!focusRequested) {
                focusRequested = true;
                BackgroundRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        focusFirstRecord(RecordListFragment.this);
                    }
                });
            }
            GLog.e("result.currentPage:" + result.getCurrentPage());
            // Page 1 scrolls the grid back to the top; later pages keep the current position.
            if (result.getCurrentPage() == 1) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            super.onResultBusiness(tag, result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first logged-in resume forces no fetch here; later resumes refetch with force.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            GLog.e("records:" + JSON.toJSONString(movies));
            if (this.resumedOnce) {
                this.business.fetch(true);
            }
            if (this.movies.isEmpty()) {
                this.showEmptyView();
            } else {
                this.showList();
            }
            ViewUtils.setVisibility(View.GONE, this.loginLayout);
            this.resumedOnce = true;
        } else {
            ViewUtils.setVisibility(View.GONE, this.recyclerView, this.emptyView);
            ViewUtils.setVisibility(View.VISIBLE, this.loginLayout);
        }
    }

    @Override
    public void loadData(boolean isForce, @Nullable Bundle bundle) {
        // Fetches only when the user is logged in and the business exists with a data source;
        // otherwise the method only hides the error layout.
        this.hideErrorLayout();

        if (UserAccountManager.getInstance().isLoggedIn()) {
            BaseBusiness business = this.business;
            if (business != null && business.getDataSource() != null) {
                this.business.fetch(isForce);
            }
        }

    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View contentParent) {
        super.onLayoutInflated(inflater, contentParent);
        this.emptyView = contentParent.findViewById(R.id.record_empty_view);
        this.recyclerView = (HxRecyclerView) contentParent.findViewById(R.id.record_recycler_view);

        // Items are spaced 15 dp apart.
        SpaceItemDecoration decoration = new SpaceItemDecoration.Builder(getContext()).setSpace(DensityUtils.dpToPx(getContext(), 15.0F)).build();
        this.recyclerView.addItemDecoration(decoration);

        this.loginLayout = contentParent.findViewById(R.id.login_layout);
        this.loginButton = contentParent.findViewById(R.id.login_button);
        this.loginButton.setOnClickListener((view) -> this.onRetryClicked(view));
        this.loginButton.setOnKeyListener((v, keyCode, event) -> onRetryKey(v, keyCode, event));
        this.noDataImage = contentParent.findViewById(R.id.no_data_login_image);
        // The empty-state image depends on whether this is the favorites fragment.
        if (this instanceof FavoriteFragment) {
            this.noDataImage.setImageResource(R.drawable.favourite_no_list);
        } else {
            this.noDataImage.setImageResource(R.drawable.history_no_list);
        }
        this.hideContent();
        // For MovieGridAdapter, this also installs the focus listener that drives paging through
        // loadMoreIfNeeded.
        this.recyclerView.setAdapter(this.adapter);
        if (adapter instanceof MovieGridAdapter) {
            ((MovieGridAdapter) adapter).listener = (View view, boolean hasFocus, Movie movie, int index) -> loadMoreIfNeeded(view, hasFocus, movie, index);
            ((MovieGridAdapter) adapter).setRecyclerView(recyclerView);
        }
    }

    public void requestLoginFocus() {
        this.loginButton.requestFocus();
    }

    @Override
    public void onContentCreated(LayoutInflater inflater, View contentView) {
        super.onContentCreated(inflater, contentView);
        // Four spans per row match the four columns assigned in rebuildMovieList.
        this.layoutManager = new MyGridLayoutManager(getContext(), 1, false, 4);
        ((GridLayoutManager) this.layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < movies.size()) {
                    // Header entries span the full row, so each day group starts on its own line.
                    // Positions past the end of movies default to one span.
                    return movies.get(position).itemViewType == 3 ? 4 : 1;
                }
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    public void showEmptyView() {
        this.hideErrorLayout();
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.loginLayout.setVisibility(View.GONE);
    }
}
