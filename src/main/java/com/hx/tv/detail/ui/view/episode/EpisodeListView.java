/*
 * Two-row TV episode picker: the episode row shows the episodes of one group and the group row
 * below selects which group is shown. dispatchKeyEvent drives paging with the D-pad: RIGHT on the
 * last episode of a group loads the next group, and LEFT on the first loads the previous one. DOWN
 * moves to the group row and remembers the focused episode, and UP restores it. While a page swap
 * runs, the title holds focus and canNextFocus and canPreviousFocus block further horizontal keys
 * until the posted scroll finishes. setAdapter must run before key handling or setPlayPosition,
 * because the adapters and the group math come from the data source.
 */
package com.hx.tv.detail.ui.view.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.ui.tvrecyclerview.widget.TvRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.detail.R;
import com.hx.tv.player.EpCollectionInfo;

import java.util.HashMap;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.LogUtils;

import episodedata.EpisodeDataSource;

/**
 * Listens to focus on itself and on both rows, so focus that lands on the container is forwarded
 * to whichever row was focused last.
 */
public class EpisodeListView extends RelativeLayout implements View.OnFocusChangeListener {
    public static final String TAG = EpisodeListView.class.getSimpleName();
    public TextView episodeTitle;
    /**
     * Supplies both adapters, the episodes of each group and the mapping from episode positions to
     * groups.
     */
    public EpisodeDataSource dataSource;
    /**
     * Starts as the episode row and is updated whenever either row gains focus.
     */
    public View lastFocusedView;
    private Context context;
    private TvRecyclerView episodeList;
    private boolean documentary = false;
    private RelativeLayout rootLayout;
    private TvRecyclerView groupList;
    private EpisodeAdapter groupAdapter;
    private EpisodeChildrenAdapter childrenAdapter;
    private LinearLayoutManager episodeLayoutManager;
    private LinearLayoutManager groupLayoutManager;
    /**
     * Called when UP is pressed while the group row does not have focus; the key is then consumed.
     */
    public BorderKeyListener borderKeyListener;
    // Last focused episode view per group, restored when moving back up from the group list.
    private HashMap<Integer, View> viewsByPosition = new HashMap<>(64);
    /**
     * Both flags are false only while a page swap is in progress; scrollToFirstEpisode and
     * scrollToLastEpisode set them back to true, and while they are false RIGHT or LEFT is
     * swallowed.
     */
    private boolean canNextFocus = true;
    private boolean canPreviousFocus = true;
    private View leftArrow;
    private View rightArrow;

    // Focuses the first episode once scrolling to the start of the next page has settled.
    private RecyclerView.OnScrollListener nextScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Removes itself on the first idle state, so it focuses only once per page turn.
                recyclerView.removeOnScrollListener(nextScrollListener);
                GLog.infoDetail("nextScrollListener init");
                episodeList.scrollToPosition(0);
                episodeList.getChildAt(0).requestFocus();
            }
        }
    };

    // Focuses the last visible episode once scrolling to the end of the previous page has settled.
    private RecyclerView.OnScrollListener prevScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // One-shot like nextScrollListener; it focuses the last attached child, which is
                // the last laid-out item rather than necessarily the last episode of the group.
                recyclerView.removeOnScrollListener(prevScrollListener);
                episodeList.getChildAt(episodeList.getChildCount() - 1).requestFocus();
            }
        }
    };
    /**
     * Index of the group shown in the episode row; childIndex is only logged, and playPosition
     * stays -1 until setPlayPosition is called.
     */
    private int groupPosition = 0;
    private int childIndex = 0;
    private int playPosition = -1;

    public EpisodeListView(Context context) {
        this(context, null);
    }

    /**
     * Mirror of goToNextPage for LEFT on the first episode; callers check that groupPosition is
     * above 0 first.
     */
    private void goToPreviousPage() {
        canPreviousFocus = false;
        // The title takes focus before the data swap, so focus has a stable place while the
        // episode row's views are rebound.
        episodeTitle.setFocusable(true);
        episodeTitle.requestFocus();
        groupPosition--;
        if (episodeList.getLayoutManager() != null && documentary) {
            ((LinearLayoutManager) episodeList.getLayoutManager()).setStackFromEnd(true);
        }
        childrenAdapter.setData(dataSource.getEpisodesOfGroup(groupPosition));
        childrenAdapter.notifyDataSetChanged();
        episodeList.clearFocus();
        GLog.infoDetail("mChildrenAdapter.getData().size():" + childrenAdapter.getEpisodes().size());
        if (childrenAdapter.getEpisodes().size() > 0) {
            // Marks the last episode as current, for example index 9 in a full group of 10, so it
            // matches the episode that scrollToLastEpisode focuses.
            childrenAdapter.setCurrentPage(childrenAdapter.getEpisodes().size() - 1);
            // Posted so the scroll runs after the layout pass that notifyDataSetChanged requests.
            episodeList.post(() -> scrollToLastEpisode());
        }
        // Keeps the group row highlight in step with the group that was just loaded.
        groupAdapter.setSelectedPosition(groupPosition);
        groupAdapter.notifyDataSetChanged();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.episodelist_layout, this, true);
        setFocusable(true);
        episodeTitle = findViewById(R.id.episode_title);
        episodeList = findViewById(R.id.episodes);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        groupList = findViewById(R.id.groups);
        groupList.setRequestLastFocus(false);
        episodeLayoutManager = (LinearLayoutManager) episodeList.getLayoutManager();
        groupLayoutManager = (LinearLayoutManager) groupList.getLayoutManager();
        episodeList.setSpacingWithMargins(0, AutoSizeUtils.dp2px(context, 5));
        groupList.setSpacingWithMargins(0, AutoSizeUtils.dp2px(context, 5));
        // With no item animator, rebinding after a page swap shows the new items without change
        // animations.
        episodeList.setItemAnimator(null);
        groupList.setItemAnimator(null);
        episodeList.setOnFocusChangeListener(this);
        groupList.setOnFocusChangeListener(this);
        // The container listens to its own focus so onFocusChange can pass focus on to
        // lastFocusedView.
        setOnFocusChangeListener(this);
        lastFocusedView = episodeList;
    }

    /**
     * Runs on every group focus change (hasFocus is ignored), but it reloads only when a different
     * group is focused, so refocusing the shown group keeps the episode row as it is. The
     * parameter and the field hold the same data source, because setAdapter passes its own
     * argument into this listener.
     */
    private void onGroupSelected(EpisodeDataSource dataSource, View view, int position, boolean hasFocus) {
        if (groupPosition != position) {
            groupPosition = position;
            int firstEpisode = dataSource.getIndexInGroup(position);
            childrenAdapter.setData(this.dataSource.getEpisodesOfGroup(groupPosition));
            childrenAdapter.setCurrentPage(firstEpisode);
            childrenAdapter.notifyDataSetChanged();
            if (documentary) {
                // Documentary mode also scrolls that episode into view with a fixed 60 pixel
                // offset.
                episodeLayoutManager.scrollToPositionWithOffset(dataSource.getIndexInGroup(position), 60);
            }
        }
    }

    private void focusEpisode(int position) {
        // Falls back to focusing the row when the episode at this index has no bound view; the
        // index must be valid for the shown group.
        if (!childrenAdapter.requestFocusById(((EpCollectionInfo) childrenAdapter.getEpisodes().get(position)).ep_part_id)) {
            episodeList.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here; key-up and all other keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    GLog.infoDetail("canNextFocus:" + canNextFocus + "===" + episodeTitle.hasFocus());
                    // Horizontal keys are swallowed while a swap is pending, and while the title
                    // holds focus, which only happens during a swap.
                    if (!canNextFocus) {
                        return true;
                    }
                    if (episodeTitle.hasFocus()) {
                        return true;
                    }
                    int nextPageIndex = -1;
                    // The last episode index in the current group. With 25 episodes and pageSize
                    // 10, the last group is (25 - 1) / 10 = 2. Groups 0 and 1 give 9, and group 2
                    // gives 24 % 10 = 4. A higher group keeps -1, which never matches.
                    if (groupPosition < (dataSource.getAllEpisodes().size() - 1) / childrenAdapter.pageSize) {
                        nextPageIndex = childrenAdapter.pageSize - 1;
                    } else if (groupPosition == (dataSource.getAllEpisodes().size() - 1) / childrenAdapter.pageSize) {
                        nextPageIndex = (dataSource.getAllEpisodes().size() - 1) % childrenAdapter.pageSize;
                    }
                    GLog.infoDetail("nextPageIndex:" + nextPageIndex + " " + childrenAdapter.getCurrentPage());
                    // Paging happens only when the episode row has focus and the current index is
                    // the group's last one.
                    if (episodeList.hasFocus() && nextPageIndex == childrenAdapter.getCurrentPage()) {
                        // In the last group, RIGHT on its final episode is swallowed without
                        // paging. The repeat-count flag is passed on but only appears in a log.
                        if (groupPosition != (dataSource.getAllEpisodes().size() - 1) / childrenAdapter.pageSize) {
                            goToNextPage(event.getRepeatCount() > 1);
                        }
                        return true;
                    }
                    GLog.infoDetail("mChildrenAdapter.getCurrentPosition():" + childrenAdapter.getCurrentPage());
                    // Stops RIGHT on the last group button from moving focus out of the group row.
                    if (groupList.hasFocus() && groupAdapter.getFocusPosition() >= groupAdapter.getItems().size() - 1) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Returning from the group row tries three targets in order: the episode
                    // remembered for this group if its view is still shown, then the playing
                    // episode if it belongs to this group, then the group's start index.
                    if (groupList.hasFocus()) {
                        GLog.infoDetail("position:" + groupPosition + " child:" + this.childIndex);
                        int groupStart = this.dataSource.getIndexInGroup(groupPosition);
                        if (viewsByPosition.get(groupPosition) != null && viewsByPosition.get(groupPosition).isShown()) {
                            viewsByPosition.get(groupPosition).requestFocus();
                            groupAdapter.setSelectedPosition(groupPosition);
                            groupAdapter.notifyDataSetChanged();
                            return true;
                        }
                        if (playPosition >= 0 && this.dataSource.getGroupOfPosition(playPosition) == groupPosition) {
                            // Index of the playing episode inside its group, for example
                            // playPosition 23 with pageSize 10 gives 3. The 100 ms delay lets the
                            // scroll bind that view before focusing it by id.
                            int episodeIndex = playPosition % childrenAdapter.pageSize;
                            episodeList.scrollToPosition(episodeIndex);
                            episodeList.postDelayed(() -> focusEpisode(episodeIndex), 100);
                        } else {
                            if (!childrenAdapter.requestFocusById(((EpCollectionInfo) childrenAdapter.getEpisodes().get(groupStart)).ep_part_id)) {
                                episodeList.requestFocus();
                            }
                        }
                        groupAdapter.setSelectedPosition(groupPosition);
                        groupAdapter.notifyDataSetChanged();
                        return true;
                    }
                    // UP from anywhere else in this view is handed to the listener when one is
                    // set.
                    if (borderKeyListener != null) {
                        borderKeyListener.onBorderKey();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (!canPreviousFocus) {
                        return true;
                    }
                    if (episodeTitle.hasFocus()) {
                        return true;
                    }
                    // LEFT on index 0 pages back; in group 0 it is swallowed so focus stays on the
                    // first episode.
                    if (episodeList.hasFocus() && childrenAdapter.getCurrentPage() == 0) {
                        if (groupPosition != 0) {
                            goToPreviousPage();
                        }
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (episodeList.hasFocus()) {
                        // Remembers the focused episode view for this group so a later UP can
                        // return to it; DOWN from the episode row is always consumed.
                        viewsByPosition.put(groupPosition, episodeList.findFocus());
                        if (!groupAdapter.requestFocusAt(groupPosition)) {
                            groupList.requestFocus();
                        }
                        return true;
                    }
                    break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the next group, parking focus on the title and blocking RIGHT until
     * scrollToFirstEpisode re-enables it.
     */
    private void goToNextPage(boolean longPress) {
        canNextFocus = false;
        episodeTitle.setFocusable(true);
        episodeTitle.requestFocus();
        GLog.infoDetail("episodeTitle:" + episodeTitle.hasFocus());
        groupPosition++;
        if (episodeList.getLayoutManager() != null && documentary) {
            ((LinearLayoutManager) episodeList.getLayoutManager()).setStackFromEnd(false);
        }
        childrenAdapter.setData(dataSource.getEpisodesOfGroup(groupPosition));
        childrenAdapter.notifyDataSetChanged();
        if (childrenAdapter.getEpisodes().size() > 0) {
            childrenAdapter.setCurrentPage(0);
            // The 100 ms delay lets the new items bind before the first one is focused.
            episodeList.postDelayed(() -> scrollToFirstEpisode(longPress), 100);
        }
        groupAdapter.setSelectedPosition(groupPosition);
        groupAdapter.notifyDataSetChanged();
    }

    private void scrollToLastEpisode() {
        // This removes every scroll listener on the row, including a pending listener from the
        // opposite page turn, before adding this one.
        episodeList.clearOnScrollListeners();
        episodeList.addOnScrollListener(prevScrollListener);
        episodeList.scrollToPosition(childrenAdapter.getEpisodes().size() - 1);
        // Calling the listener directly with the idle state makes the focus happen even when
        // scrollToPosition causes no scroll state change; the listener removes itself on that
        // call.
        episodeList.post(() -> prevScrollListener.onScrollStateChanged(episodeList, RecyclerView.SCROLL_STATE_IDLE));
        // Ends the swap: the title can no longer take focus and LEFT is accepted again.
        episodeTitle.setFocusable(false);
        canPreviousFocus = true;
    }

    private void scrollToFirstEpisode(boolean longPress) {
        if (documentary) {
            // Besides the immediate focus below, the listener focuses child 0 again once the
            // scroll has been laid out.
            episodeList.clearOnScrollListeners();
            episodeList.addOnScrollListener(nextScrollListener);
            // Same direct idle call as in scrollToLastEpisode, so the listener's focus step runs
            // even when no scroll happens.
            episodeList.post(() -> nextScrollListener.onScrollStateChanged(episodeList, RecyclerView.SCROLL_STATE_IDLE));
        }
        episodeList.scrollToPosition(0);
        GLog.infoDetail("longPress:" + longPress + " isDocumentary:" + documentary);
        // Focuses the first attached child right away, in both modes.
        episodeList.getChildAt(0).requestFocus();
        episodeTitle.setFocusable(false);
        canNextFocus = true;
    }

    public EpisodeChildrenAdapter getChildrenAdapter() {
        return childrenAdapter;
    }

    public TvRecyclerView getChildrenRecyclerView() {
        return episodeList;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return episodeList != null ? episodeList.getLayoutManager() : null;
    }

    public void focusCurrentGroup() {
        // Falls back to the group row as a whole when the current group's view cannot take focus.
        if (groupAdapter.requestFocusAt(groupPosition)) {
            return;
        } else {
            groupList.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View view, boolean focusChanged) {
        // The container itself gaining focus restores the row that was focused last.
        if (view == this && focusChanged && lastFocusedView != null) {
            lastFocusedView.requestFocus();
        } else if (view == episodeList && focusChanged) {
            lastFocusedView = episodeList;
            if (childrenAdapter == null) {
                return;
            }
            if (episodeLayoutManager == null) {
                return;
            }
            // Read only for logging; it does not affect focus.
            int lastFocusPosition = childrenAdapter.getLastFocusPosition();
            LogUtils.e("lastFocusPosition:" + lastFocusPosition);
        } else if (view == groupList && focusChanged) {
            lastFocusedView = groupList;
        }
    }

    /**
     * Returns the adapter's result for that id; without an adapter it focuses the episode row and
     * returns false.
     */
    public boolean focusEpisodeById(String episodeId) {
        if (childrenAdapter != null) {
            return childrenAdapter.requestFocusById(episodeId);
        } else {
            episodeList.requestFocus();
            return false;
        }
    }

    public void smoothScrollEpisodes(int position) {
        if (episodeList != null) {
            episodeList.smoothScrollToPosition(position);
        }
    }


    /**
     * Documentary mode puts 60 dp padding inside both rows and zeroes their side margins. Other
     * modes use 60 and 55 dp side margins and show the arrows when there is more than one group of
     * episodes, for example 11 or more with pageSize 10. The arrows are never hidden again here.
     */
    public void setAdapter(EpisodeDataSource dataSource, boolean documentary) {
        this.documentary = documentary;
        setAdapter(dataSource);
        if (documentary) {
            episodeList.setPadding(AutoSizeUtils.dp2px(context, 60), AutoSizeUtils.dp2px(context, 13), AutoSizeUtils.dp2px(context, 60), AutoSizeUtils.dp2px(context, 5));
            ViewGroup.MarginLayoutParams erLayoutParams = (ViewGroup.MarginLayoutParams) episodeList.getLayoutParams();
            erLayoutParams.leftMargin = 0;
            erLayoutParams.rightMargin = 0;
            episodeList.setLayoutParams(erLayoutParams);

            groupList.setPadding(AutoSizeUtils.dp2px(context, 60), 0, AutoSizeUtils.dp2px(context, 60), 0);
            ViewGroup.MarginLayoutParams grLayoutParams = (ViewGroup.MarginLayoutParams) groupList.getLayoutParams();
            grLayoutParams.leftMargin = 0;
            grLayoutParams.rightMargin = 0;
            groupList.setLayoutParams(grLayoutParams);
        } else {
            episodeList.setPadding(AutoSizeUtils.dp2px(context, 0), AutoSizeUtils.dp2px(context, 13), AutoSizeUtils.dp2px(context, 0), AutoSizeUtils.dp2px(context, 5));
            ViewGroup.MarginLayoutParams erLayoutParams = (ViewGroup.MarginLayoutParams) episodeList.getLayoutParams();
            erLayoutParams.leftMargin = AutoSizeUtils.dp2px(context, 60);
            erLayoutParams.rightMargin = AutoSizeUtils.dp2px(context, 55);
            episodeList.setLayoutParams(erLayoutParams);
            if (dataSource.getAllEpisodes().size() > childrenAdapter.pageSize) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            groupList.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams grLayoutParams = (ViewGroup.MarginLayoutParams) groupList.getLayoutParams();
            grLayoutParams.leftMargin = AutoSizeUtils.dp2px(context, 60);
            grLayoutParams.rightMargin = AutoSizeUtils.dp2px(context, 55);
            groupList.setLayoutParams(grLayoutParams);
        }
    }

    public void setEpisodeTitle(String title) {
        episodeTitle.setText(title);
        episodeTitle.setVisibility(View.VISIBLE);
    }

    public void setOnInBorderKeyEventListener(BorderKeyListener onInBorderKeyEventListener) {
        this.borderKeyListener = onInBorderKeyEventListener;
    }

    /**
     * Points both rows at the episode at this absolute position: the group row scrolls to and
     * selects its group, and the episode row loads that group. Only documentary mode scrolls the
     * row to the in-group index, for example 23 with pageSize 10 gives 3.
     */
    public void setPlayPosition(int position) {
        GLog.e("setPlayPosition:" + position);
        playPosition = position;
        groupPosition = dataSource.getGroupOfPosition(position);
        // The offset of 0 puts the playing episode's group at the start of the group row.
        groupLayoutManager.scrollToPositionWithOffset(groupPosition, 0);
        groupAdapter.setFocusPosition(groupPosition);
        groupAdapter.setSelectedPosition(groupPosition);
        groupAdapter.notifyDataSetChanged();

        if (episodeList.getLayoutManager() != null && documentary) {
            ((LinearLayoutManager) episodeList.getLayoutManager()).setStackFromEnd(false);
        }
        childrenAdapter.setData(dataSource.getEpisodesOfGroup(groupPosition));
        // The absolute position is passed here, not the index within the group.
        episodeList.setLastFocusPosition(position);
        childrenAdapter.notifyDataSetChanged();
        GLog.infoDetail("scrollToPosition:" + position % childrenAdapter.pageSize);
        if (documentary && episodeList != null && episodeList.getLayoutManager() != null) {
            episodeList.getLayoutManager().scrollToPosition(position % childrenAdapter.pageSize);
        }
    }

    public interface BorderKeyListener {
        public void onBorderKey();
    }

    public EpisodeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor initView is skipped, so the child views and fields stay null there.
        if (!isInEditMode()) {
            this.context = context;
            initView();
        }
    }

    /**
     * Both adapters are taken from the data source, and focus changes in the group row are routed
     * to onGroupSelected, which reloads the episode row.
     */
    public void setAdapter(EpisodeDataSource dataSource) {
        this.dataSource = dataSource;
        childrenAdapter = dataSource.getChildrenAdapter();
        groupAdapter = dataSource.getGroupAdapter();
        episodeList.setAdapter(childrenAdapter);
        groupList.setAdapter(groupAdapter);
        episodeList.setItemAnimator(null);
        groupAdapter.setOnItemFocusListener((view, position, hasFocus) -> onGroupSelected(dataSource, view, position, hasFocus));
    }
}
