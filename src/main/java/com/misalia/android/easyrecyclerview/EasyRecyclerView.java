/*
 * Wraps a RecyclerView in a FrameLayout and adds list-state screens around it: an optional
 * pull-to-refresh container, a full-screen progress view, empty and error rows, a load-more footer
 * and a back-to-top button. Construction reads the XML attributes, builds the list container,
 * installs one scroll listener and one recycler listener that pass events on to the user's
 * listeners, and creates the style objects. setAdapter wraps the user adapter in a WrapperAdapter,
 * builds the state views the first time, and registers a data observer whose callbacks clear the
 * loading and refreshing flags and choose which state row shows. Settings that setAdapter reads
 * (custom state views, drag and delete flags, showProgress, the layout manager) take effect only
 * if they are set before it. Style objects are given a shared handler and a message code, and
 * handleMessage re-applies the matching style.
 */
package com.misalia.android.easyrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misalia.android.easyrecyclerview.adapter.WrapperAdapter;
import com.misalia.android.easyrecyclerview.layoutmanager.section.EasySectionLayoutManager;
import com.misalia.android.easyrecyclerview.log.EasyLog;
import com.misalia.android.easyrecyclerview.view.DefaultEmptyView;
import com.misalia.android.easyrecyclerview.view.DefaultErrorView;
import com.misalia.android.easyrecyclerview.view.DefaultMoreProgressView;
import com.misalia.android.easyrecyclerview.view.DefaultProgressView;
import com.misalia.android.easyrecyclerview.view.DefaultRefreshLayout;
import com.misalia.android.easyrecyclerview.view.EasyEmptyViewWrapper;
import com.misalia.android.easyrecyclerview.view.EasyErrorViewWrapper;
import com.misalia.android.easyrecyclerview.view.EasyMoreProgressView;
import com.misalia.android.easyrecyclerview.view.EasyMoreProgressViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import base.EasyAdapter;

import custom.EasyLayoutManager;

import grid.EasySpanSizeLookup;

import style.BackTopViewStyle;
import style.EmptyViewStyle;
import style.ErrorViewStyle;
import style.MoreProgressViewStyle;
import style.ProgressViewStyle;

import util.EasyRecyclerViewException;
import util.ViewUtils;

import widget.BaseRefreshView;
import widget.ItemMoveCallback;

import java.util.ArrayList;
import java.util.List;

public final class EasyRecyclerView extends FrameLayout {

    /**
     * Fixed number of positions that scrollToPosition adds to a data index before passing it to
     * the RecyclerView; with 2, data item 0 is requested at adapter position 2.
     */
    public static final int HEADER_OFFSET = 2;
    /**
     * Default last-visible position past which the back-top button appears; setBackTopDistance
     * also falls back to it when given zero or less.
     */
    private static final int DEFAULT_BACK_TOP_DISTANCE = 20;
    /**
     * Default number of remaining rows at which load-more fires; setOnLoadMoreListener also falls
     * back to it for thresholds outside 1..50.
     */
    private static final int DEFAULT_LOAD_MORE_THRESHOLD = 5;

    /**
     * Message codes, each passed with the handler to one style object in Appearances and matched
     * in handleMessage to pick which view's style to re-apply.
     */
    private final static int MSG_UPDATE_EMPTY = -1;
    private final static int MSG_UPDATE_PROGRESS = -2;
    private final static int MSG_UPDATE_MORE_PROGRESS = -3;
    private final static int MSG_UPDATE_BACK_TOP = -4;
    private final static int MSG_UPDATE_ERROR = -5;
    /**
     * Either built here, inflated from easy_layout_recyclerView, or taken from the refresh layout,
     * so code must not assume it is a direct child of this view.
     */
    public RecyclerView recyclerView;
    private RecyclerView.RecyclerListener recyclerListener;
    private BaseRefreshView refreshLayout;

    private RecyclerView.OnScrollListener scrollListener;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnErrorRetryListener onErrorRetryListener;
    private WrapperAdapter adapter;
    /**
     * showProgress decides whether setAdapter shows the progress screen or the content; showEmpty
     * decides whether an empty data set shows the empty row; moreProgressEnabled is handed on to
     * the wrapper adapter.
     */
    private boolean showProgress = true, showEmpty = true, moreProgressEnabled = true;
    private boolean loadMoreEnabled = true;
    private int loadMoreThreshold = DEFAULT_LOAD_MORE_THRESHOLD;
    /**
     * Set each time the scroll listener fires a load-more; both flags are volatile, so a write on
     * one thread is seen by reads on another.
     */
    private volatile boolean loadMoreRequested = false;
    /**
     * Blocks further load-more triggers while true. The scroll trigger and startLoadMore set it;
     * any adapter data change, finishLoadMore and showNoMoreData clear it; the data observer sets
     * it again when the list is empty, so an empty list never asks for more.
     */
    private volatile boolean loadingMore = false;
    /**
     * Null until setLayoutManager runs or the first scroll event detects the type on demand.
     */
    private volatile LayoutManagerType layoutManagerType;
    /**
     * When moreProgressAllowed is false, initMoreProgressView returns early and gives the adapter
     * no footer; startLoadMore, finishLoadMore and showNoMoreData set it back to true.
     */
    private boolean moreProgressAllowed = true, backTopEnabled = true;
    private int backTopDistance = DEFAULT_BACK_TOP_DISTANCE;
    private boolean itemMoveDragEnabled = false;
    private boolean itemMoveDeleteEnabled = false;
    /**
     * Supplied through the setters before setAdapter; otherwise built from the layout ids or from
     * the default classes when first needed.
     */
    private View progressView, emptyView, errorView;
    /**
     * The wrappers, not the raw views, are the rows handed to the WrapperAdapter.
     */
    private EasyEmptyViewWrapper emptyViewWrapper;
    private EasyMoreProgressViewWrapper moreProgressViewWrapper;
    private EasyErrorViewWrapper errorViewWrapper;
    private EasyMoreProgressView moreProgressView;
    private ImageView backTopView;
    /**
     * User listeners that the single installed listeners pass events on to; nulls are never added,
     * and duplicates are kept and called once per entry.
     */
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    private List<RecyclerView.RecyclerListener> recyclerListeners = new ArrayList<>();
    private List<View> headerViews = new ArrayList<>(), footerViews = new ArrayList<>();
    /**
     * Resource ids read from the attributes; 0 means the attribute was not set, and the init
     * methods then use the default views.
     */
    private int recyclerLayoutId;
    private int refreshLayoutId, progressLayoutId, errorLayoutId, emptyLayoutId, moreProgressLayoutId;
    private Appearances appearances;
    /**
     * Created while the view is constructed, with no explicit looper, so messages run on the
     * looper of the constructing thread. Codes other than the four matched here fall through with
     * no action.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_EMPTY) {
                updateEmpty(EasyRecyclerView.this);
            } else if (msg.what == MSG_UPDATE_MORE_PROGRESS) {
                updateMoreProgress(EasyRecyclerView.this);
            } else if (msg.what == MSG_UPDATE_BACK_TOP) {
                updateBackTop(EasyRecyclerView.this);
            } else if (msg.what == MSG_UPDATE_PROGRESS) {
                updateProgress(EasyRecyclerView.this);
            }
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; parseAttributes does nothing in the layout editor, so
     * recyclerView and all helpers stay null in edit mode.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * Static entry points like this one let the handler and other holders of a reference trigger
     * the private update methods.
     */
    public static void updateEmpty(EasyRecyclerView easyRecyclerView) {
        easyRecyclerView.updateEmptyAppearance();
    }

    /**
     * Logs the exception's message and, when one is present, its cause; synchronized on the class,
     * so calls from different instances do not interleave their two log lines.
     */
    public static synchronized void logException(EasyRecyclerViewException EasyRecyclerViewException) {
        EasyLog.error(EasyRecyclerViewException.getErrorMessage());
        if (EasyRecyclerViewException.getErrorCause() != null) {
            EasyLog.exception(EasyRecyclerViewException.getErrorCause());
        }
    }

    public static void updateMoreProgress(EasyRecyclerView easyRecyclerView) {
        easyRecyclerView.updateMoreProgressAppearance();
    }

    public static void updateBackTop(EasyRecyclerView easyRecyclerView) {
        easyRecyclerView.updateBackTopAppearance();
    }

    /**
     * The static accessors from here on read or write private state for code that holds only a
     * reference to the view, such as the anonymous listeners and observer below.
     */
    public static boolean isLoadMoreEnabled(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.loadMoreEnabled;
    }

    public static boolean isLoadingMore(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.loadingMore;
    }

    /**
     * Returns the value just written, so a caller can set the flag and use the result in one
     * expression.
     */
    public static boolean setLoadingMore(EasyRecyclerView easyRecyclerView, boolean loadingMore) {
        easyRecyclerView.loadingMore = loadingMore;
        return loadingMore;
    }

    public static Appearances getAppearances(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.appearances;
    }

    public static OnLoadMoreListener getOnLoadMoreListener2(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.onLoadMoreListener;
    }

    public static BaseRefreshView getRefreshLayout2(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.refreshLayout;
    }

    public static EasyErrorViewWrapper getErrorViewWrapper(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.errorViewWrapper;
    }

    public static ImageView getBackTopView(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.backTopView;
    }

    public static boolean setLoadMoreRequested(EasyRecyclerView easyRecyclerView, boolean loadMoreRequested) {
        easyRecyclerView.loadMoreRequested = loadMoreRequested;
        return loadMoreRequested;
    }

    public static List getRecyclerListeners(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.recyclerListeners;
    }

    public static EasyMoreProgressViewWrapper getMoreProgressViewWrapper(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.moreProgressViewWrapper;
    }

    public static LayoutManagerType getLayoutManagerType(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.layoutManagerType;
    }

    public static boolean isShowEmpty(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.showEmpty;
    }

    public static void updateProgress(EasyRecyclerView easyRecyclerView) {
        easyRecyclerView.updateProgressAppearance();
    }

    public static OnRefreshListener getOnRefreshListener2(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.onRefreshListener;
    }

    public static List getScrollListeners(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.scrollListeners;
    }

    public static boolean isBackTopEnabled(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.backTopEnabled;
    }

    public static int getBackTopDistance(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.backTopDistance;
    }

    public static WrapperAdapter getAdapter(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.adapter;
    }

    public static int getLoadMoreThreshold(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.loadMoreThreshold;
    }

    /**
     * Throws a RuntimeException for a layout manager of any class other than the five that are
     * accepted.
     */
    public static void updateLayoutManagerType(EasyRecyclerView easyRecyclerView, RecyclerView.LayoutManager layoutManager) {
        easyRecyclerView.detectLayoutManagerType(layoutManager);
    }

    public static OnErrorRetryListener getOnErrorRetryListener(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.onErrorRetryListener;
    }

    public static boolean isMoreProgressEnabled(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.moreProgressEnabled;
    }

    public static EasyEmptyViewWrapper getEmptyViewWrapper(EasyRecyclerView easyRecyclerView) {
        return easyRecyclerView.emptyViewWrapper;
    }

    /**
     * Order matters: the container must exist before initListeners attaches to recyclerView, and
     * the back-top view is added after the list so it draws on top of it. The TypedArray is
     * recycled in finally even when reading an attribute fails.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EasyRecyclerView);
        boolean refreshable;
        try {
            // Without easy_refreshable the list is added directly and refreshLayout stays null, so
            // every refresh method here becomes a no-op.
            refreshable = ta.getBoolean(R.styleable.EasyRecyclerView_easy_refreshable, false);
            errorLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_error, 0);
            emptyLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_empty, 0);
            progressLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_progress, 0);
            moreProgressLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_moreProgress, 0);
            refreshLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_refreshLayout, 0);
            recyclerLayoutId = ta.getResourceId(R.styleable.EasyRecyclerView_easy_layout_recyclerView, 0);
        } finally {
            ta.recycle();
        }
        initRecyclerContainer(refreshable);
        initListeners();
        initBackTop();
        initAppearances();
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so GRID has to be tested first; in the other
     * order a grid would be classed LINEAR and no span lookup would be installed. A null manager
     * matches nothing and throws.
     */
    private void detectLayoutManagerType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LayoutManagerType.GRID;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LayoutManagerType.LINEAR;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LayoutManagerType.STAGGERED_GRID;
        } else if (layoutManager instanceof EasySectionLayoutManager) {
            layoutManagerType = LayoutManagerType.SECTION_STICKY;
        } else if (layoutManager instanceof EasyLayoutManager) {
            layoutManagerType = LayoutManagerType.CUSTOME;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager, StaggeredGridLayoutManager, EasySectionLayoutManager and EasyLayoutManager.");
        }
    }

    /**
     * A custom refresh layout is inflated straight into this view, so its root is child 0 because
     * nothing has been added yet; that root must be a BaseRefreshView or the cast throws
     * ClassCastException.
     */
    private void initRecyclerContainer(boolean refreshable) {
        if (refreshable) {
            if (refreshLayoutId > 0) {
                LayoutInflater.from(getContext()).inflate(refreshLayoutId, this);
                refreshLayout = (BaseRefreshView) getChildAt(0);
            } else {
                DefaultRefreshLayout refreshView = new DefaultRefreshLayout(getContext());
                refreshLayout = refreshView;
                addView(refreshView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            recyclerView = refreshLayout.getRecyclerView();
            // The refresh callback looks up onRefreshListener only when the refresh happens, so a
            // listener set after construction is still called; with none set, the refresh does
            // nothing here.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                public void onRefresh() {
                    if (getOnRefreshListener2(EasyRecyclerView.this) != null) getOnRefreshListener2(EasyRecyclerView.this).onRefresh();
                }
            });
        } else {
            if (recyclerLayoutId == 0) {
                recyclerView = new RecyclerView(getContext());
            } else {
                // Inflated with no parent, so the root's XML layout params are dropped and addView
                // below gives it match_parent; the root must be a RecyclerView or the cast fails.
                recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(recyclerLayoutId, null);
            }
            addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Starts GONE and is shown by the scroll listener; a click scrolls to raw adapter position 0,
     * which is the first header row rather than data item 0 when headers exist.
     */
    private void initBackTop() {
        backTopView = new ImageView(getContext());
        ViewUtils.setVisibility(View.GONE, backTopView);
        addView(backTopView);
        backTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (recyclerView != null) recyclerView.scrollToPosition(0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initAppearances() {
        appearances = new Appearances(getContext(), handler);
    }

    /**
     * setOnScrollListener and setRecyclerListener each replace a single slot on the RecyclerView,
     * so user listeners must go through addOnScrollListener and addRecyclerListener to be kept.
     */
    private void initListeners() {
        scrollListener = new RecyclerView.OnScrollListener() {
            // Allocated at the first staggered-grid query with that span count and reused on every
            // later scroll so that no array is created per event.
            private int[] lastPositions;

            // Returns Integer.MIN_VALUE for an empty array; otherwise the largest last-visible
            // position across all spans.
            private int findMax(int[] lastPositions) {
                int max = Integer.MIN_VALUE;
                for (int value : lastPositions) {
                    if (value > max) max = value;
                }
                return max;
            }

            // If the layout manager was set on recyclerView directly rather than through
            // setLayoutManager, the type is detected here on the first scroll, and an unsupported
            // manager throws at that point.
            private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
                if (getLayoutManagerType(EasyRecyclerView.this) == null) updateLayoutManagerType(EasyRecyclerView.this, layoutManager);
                switch (getLayoutManagerType(EasyRecyclerView.this)) {
                    case LINEAR:
                        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    case GRID:
                        return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    case STAGGERED_GRID:
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // The array size is fixed at the span count seen first; the staggered
                        // manager fills one slot per span.
                        if (lastPositions == null) {
                            lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        return findMax(lastPositions);
                    case SECTION_STICKY:
                        return ((EasySectionLayoutManager) layoutManager).findLastVisibleItemPosition();
                    case CUSTOME:
                        return ((EasyLayoutManager) layoutManager).findLastVisibleItemPosition();
                    default:
                        return -1;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The list is a raw type, hence the cast; listeners run in the order they were
                // added, and null entries are skipped.
                for (RecyclerView.OnScrollListener scrollListener : (List<RecyclerView.OnScrollListener>) getScrollListeners(EasyRecyclerView.this)) {
                    if (scrollListener != null) scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                for (RecyclerView.OnScrollListener scrollListener : (List<RecyclerView.OnScrollListener>) getScrollListeners(EasyRecyclerView.this)) {
                    if (scrollListener != null) scrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Counts come from the layout manager, so they are wrapper-adapter positions, not
                // indices into the user's data.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = findLastVisiblePosition(layoutManager);
                int visibleItemCount = layoutManager.getChildCount();
                // 回到顶部
                if (isBackTopEnabled(EasyRecyclerView.this)) {
                    // With the default distance of 20, a last visible position of 21 shows the
                    // button and 20 hides it; checking the current visibility first makes each
                    // animation run only when the state changes.
                    if (lastVisibleItemPosition > getBackTopDistance(EasyRecyclerView.this)) {
                        if (getBackTopView(EasyRecyclerView.this).getVisibility() != View.VISIBLE) {
                            if (getAppearances(EasyRecyclerView.this).getBackTopAppearance().showAnimation != null) getBackTopView(EasyRecyclerView.this).startAnimation(getAppearances(EasyRecyclerView.this).getBackTopAppearance().showAnimation);
                            ViewUtils.setVisibility(View.VISIBLE, getBackTopView(EasyRecyclerView.this));
                        }
                    } else {
                        if (getBackTopView(EasyRecyclerView.this).getVisibility() != View.GONE) {
                            if (getAppearances(EasyRecyclerView.this).getBackTopAppearance().hideAnimation != null) getBackTopView(EasyRecyclerView.this).startAnimation(getAppearances(EasyRecyclerView.this).getBackTopAppearance().hideAnimation);
                            ViewUtils.setVisibility(View.GONE, getBackTopView(EasyRecyclerView.this));
                        }
                    }
                }
                // 加载更多
                if (isLoadMoreEnabled(EasyRecyclerView.this) && !isLoadingMore(EasyRecyclerView.this) && !ViewUtils.isVisible(getErrorViewWrapper(EasyRecyclerView.this))) {
                    // RecyclerView also calls onScrolled with zero deltas after a layout that
                    // changes the visible range, so this check keeps a plain relayout from firing
                    // a load-more.
                    if (dx != 0 || dy != 0) {
                        // Example with the default threshold of 5: 30 rows and last visible
                        // position 26 give a residue of 4, so more is requested; at position 20
                        // the residue is 10 and nothing happens.
                        int residue = totalItemCount - lastVisibleItemPosition;
                        if (residue <= getLoadMoreThreshold(EasyRecyclerView.this) || (residue == 0 && totalItemCount > visibleItemCount)) {
                            // The flags are set even when no load-more listener is registered, so
                            // in that case further triggers stay blocked until something clears
                            // loadingMore.
                            setLoadMoreRequested(EasyRecyclerView.this, true);
                            setLoadingMore(EasyRecyclerView.this, true);
                            if (getOnLoadMoreListener2(EasyRecyclerView.this) != null) {
                                // The footer is switched to loading before the callback, so a
                                // listener that calls finishLoadMore or showNoMoreData
                                // synchronously overrides that state.
                                if (isMoreProgressEnabled(EasyRecyclerView.this) && getMoreProgressViewWrapper(EasyRecyclerView.this) != null) getMoreProgressViewWrapper(EasyRecyclerView.this).showLoading();
                                getOnLoadMoreListener2(EasyRecyclerView.this).onLoadMore();
                            }
                        }
                    }
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
        // Passes each recycled holder to every user recycler listener in the order they were
        // added, skipping null entries.
        recyclerListener = new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                for (RecyclerView.RecyclerListener recyclerListener : (List<RecyclerView.RecyclerListener>) getRecyclerListeners(EasyRecyclerView.this)) {
                    if (recyclerListener != null) recyclerListener.onViewRecycled(holder);
                }
            }
        };
        recyclerView.setRecyclerListener(recyclerListener);
    }

    /**
     * The wrapper is built and styled only on the first call; later setAdapter calls reuse it and
     * only hand it to the new adapter, so setEmptyView after the first setAdapter does not change
     * what is shown.
     */
    private void initEmptyView() {
        if (emptyViewWrapper == null) {
            if (emptyView == null) {
                if (emptyLayoutId > 0) {
                    emptyView = LayoutInflater.from(getContext()).inflate(emptyLayoutId, null);
                } else {
                    emptyView = new DefaultEmptyView(getContext());
                }
            }
            emptyViewWrapper = new EasyEmptyViewWrapper(getContext(), emptyView);
            updateEmptyAppearance();
        }
        // RecyclerView layout params, because the wrapper is placed as a row inside the list and
        // not as a child of this FrameLayout.
        emptyViewWrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setEmptyView(emptyViewWrapper);
    }

    /**
     * Built once like the empty row; the retry wiring is only added to the default error view, so
     * an inflated custom error layout has to handle its own retry clicks.
     */
    private void initErrorView() {
        if (errorViewWrapper == null) {
            if (errorView == null) {
                if (errorLayoutId > 0) {
                    errorView = LayoutInflater.from(getContext()).inflate(errorLayoutId, null);
                } else {
                    errorView = new DefaultErrorView(getContext());
                    ((DefaultErrorView) errorView).setOnRetryClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // The progress screen is shown before onRetry is called, which hides
                            // the list and the error row while the retry runs.
                            showProgressView();
                            if (getOnErrorRetryListener(EasyRecyclerView.this) != null)
                                getOnErrorRetryListener(EasyRecyclerView.this).onRetry();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
            errorViewWrapper = new EasyErrorViewWrapper(getContext(), errorView);
            updateErrorAppearance();
        }
        errorViewWrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setErrorView(errorViewWrapper);
    }

    /**
     * An inflated root that does not extend EasyMoreProgressView is discarded with a warning and
     * the default footer is used instead; a newly built wrapper starts hidden until a load-more
     * shows it.
     */
    private void initMoreProgressView() {
        if (!moreProgressAllowed) return;
        if (moreProgressViewWrapper == null) {
            if (moreProgressView == null) {
                if (moreProgressLayoutId > 0) {
                    View v = LayoutInflater.from(getContext()).inflate(moreProgressLayoutId, null);
                    if (v instanceof EasyMoreProgressView) {
                        moreProgressView = (EasyMoreProgressView) v;
                    } else {
                        EasyLog.warn("layout_moreProgress layout root view need to extends EasyMoreProgressView.");
                    }
                }
                if (moreProgressView == null) {
                    moreProgressView = new DefaultMoreProgressView(getContext());
                }
            }
            moreProgressViewWrapper = new EasyMoreProgressViewWrapper(getContext(), moreProgressView);
            updateMoreProgressAppearance();
            moreProgressViewWrapper.hideView();
        }
        // Passes the current moreProgressEnabled, so a later setMoreProgressEnabled has to reach
        // the adapter through its own call.
        adapter.setMoreProgressView(moreProgressViewWrapper, moreProgressEnabled);
    }

    /**
     * The progress view is added after the back-top button, so it is drawn above it. When
     * showProgress is false, showContent runs before recyclerView gets the new wrapper, so its
     * notify reaches the previous adapter, if there is one.
     */
    private void initProgressView() {
        if (showProgress) {
            if (progressView == null) {
                if (progressLayoutId > 0) {
                    progressView = LayoutInflater.from(getContext()).inflate(progressLayoutId, null);
                } else {
                    progressView = new DefaultProgressView(getContext());
                }
            }
            // The progress view is added as a direct child of this FrameLayout, next to the list,
            // not as an adapter row; a later setAdapter finds it added already.
            if (progressView.getParent() == null) addView(progressView);
            updateProgressAppearance();
            showProgressView();
        } else {
            showContent();
        }
    }

    /**
     * Each setAdapter registers a fresh observer on the fresh wrapper; observers on earlier
     * wrappers stay with those wrappers.
     */
    private void registerAdapterObserver() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            // Runs on every kind of data change. When the error row is visible, only the footer
            // and empty row are hidden; otherwise an empty data set with showEmpty shows the empty
            // row, hides the footer and sets loadingMore so that no load-more fires, and any other
            // case hides the empty row.
            private void refreshViews() {
                setLoadingMore(EasyRecyclerView.this, false);
                if (getRefreshLayout2(EasyRecyclerView.this) != null) getRefreshLayout2(EasyRecyclerView.this).setRefreshing(false);
                if (ViewUtils.isVisible(getErrorViewWrapper(EasyRecyclerView.this))) {
                    // 显示错误试图
                    ViewUtils.hide(getMoreProgressViewWrapper(EasyRecyclerView.this), getEmptyViewWrapper(EasyRecyclerView.this));
                } else {
                    // 如果由于卸载了数据,导致界面上没数留下,则显示一个空视图
                    if (getAdapter(EasyRecyclerView.this).getDataItemCount() == 0 && isShowEmpty(EasyRecyclerView.this)) {
                        ViewUtils.show(getEmptyViewWrapper(EasyRecyclerView.this));
                        ViewUtils.hide(getMoreProgressViewWrapper(EasyRecyclerView.this));
                        setLoadingMore(EasyRecyclerView.this, true);
                    } else {
                        ViewUtils.hide(getEmptyViewWrapper(EasyRecyclerView.this));
                    }
                }
            }

            @Override
            public void onChanged() {
                EasyLog.debug("AdapterDataObserver.onChanged");
                super.onChanged();
                refreshViews();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                EasyLog.debug("AdapterDataObserver.onItemRangeChanged. positionStart=" + positionStart + ", itemCount=" + itemCount);
                super.onItemRangeChanged(positionStart, itemCount);
                refreshViews();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                EasyLog.debug("AdapterDataObserver.onItemRangeChanged. positionStart=" + positionStart + ", itemCount=" + itemCount);
                super.onItemRangeInserted(positionStart, itemCount);
                refreshViews();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                EasyLog.debug("AdapterDataObserver.onItemRangeMoved. fromPosition=" + fromPosition + ", toPosition=" + toPosition + ", itemCount=" + itemCount);
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                refreshViews();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                EasyLog.debug("AdapterDataObserver.onItemRangeRemoved. positionStart=" + positionStart + ", itemCount=" + itemCount);
                super.onItemRangeRemoved(positionStart, itemCount);
                refreshViews();
            }
        });
    }

    /**
     * Inserts without notifying the adapter; the index must be within 0..size or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public final void addFooterView(int index, View view) {
        footerViews.add(index, view);
    }

    /**
     * Appends at the end and refreshes the list only when an adapter has already been set; before
     * that, setAdapter hands this list to the wrapper.
     */
    public final void addFooterView(View view) {
        addFooterView(footerViews.size(), view);
        if (adapter != null) notifyAdapterDataChanged();
    }

    public final void addHeaderView(int index, View view) {
        headerViews.add(index, view);
    }

    public final void addHeaderView(View view) {
        addHeaderView(headerViews.size(), view);
        if (adapter != null) notifyAdapterDataChanged();
    }

    /**
     * The decoration is added to the inner RecyclerView, so its positions are wrapper positions,
     * with the header rows counted.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        this.recyclerView.addItemDecoration(decor);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        this.recyclerView.addItemDecoration(decor, index);
    }

    /**
     * Null is ignored; adding the same listener twice makes it receive each event twice.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener == null) return;
        scrollListeners.add(listener);
    }

    public void addRecyclerListener(RecyclerView.RecyclerListener listener) {
        if (listener == null) return;
        recyclerListeners.add(listener);
    }

    public Appearances getAppearances() {
        return appearances;
    }

    /**
     * Clears only the user listeners; the internal scroll listener that drives back-top and
     * load-more stays installed.
     */
    public void clearScrollListeners() {
        scrollListeners.clear();
    }

    public void clearRecyclerListeners() {
        recyclerListeners.clear();
    }

    /**
     * Disables the button until setBackTopDistance or resetBackTopDistance enables it again.
     */
    public void hideBackTop() {
        backTopEnabled = false;
        ViewUtils.setVisibility(View.GONE, backTopView);
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void resetBackTopDistance() {
        setBackTopDistance(DEFAULT_BACK_TOP_DISTANCE);
    }

    /**
     * Also enables the button; for example, a distance of 0 or -3 stores 20 and a distance of 8
     * stores 8.
     */
    public void setBackTopDistance(int distance) {
        backTopEnabled = true;
        if (distance <= 0) {
            backTopDistance = DEFAULT_BACK_TOP_DISTANCE;
        } else {
            backTopDistance = distance;
        }
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void hideEmptyView() {
        ViewUtils.hide(emptyViewWrapper);
    }

    /**
     * Sets each footer view to GONE; the rows stay in the adapter and are refreshed with it.
     */
    public void hideFooterViews() {
        for (View v : footerViews) {
            ViewUtils.setVisibility(View.GONE, v);
        }
        if (adapter != null) notifyAdapterDataChanged();
    }

    public void hideHeaderViews() {
        for (View v : headerViews) {
            ViewUtils.setVisibility(View.GONE, v);
        }
        if (adapter != null) notifyAdapterDataChanged();
    }

    /**
     * Hides any footer that has been built and stops initMoreProgressView from attaching one on
     * the next setAdapter.
     */
    public void disableMoreProgress() {
        moreProgressAllowed = false;
        if (moreProgressViewWrapper != null) moreProgressViewWrapper.hideView();
    }

    public boolean isMoreProgressEnabled() {
        return moreProgressEnabled;
    }

    public boolean isRefreshing() {
        if (refreshLayout != null) return refreshLayout.isRefreshing();
        return false;
    }

    /**
     * Uses the adapter currently attached to recyclerView, not the field, so it is a no-op before
     * setAdapter and asks the wrapper to refresh all of its rows.
     */
    public void notifyAdapterDataChanged() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof WrapperAdapter) {
                ((WrapperAdapter) adapter).notifyAllChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns whether the view was in the list; the list is refreshed either way when an adapter
     * is set.
     */
    public boolean removeHeaderView(View view) {
        boolean b = this.headerViews.remove(view);
        if (adapter != null) notifyAdapterDataChanged();
        return b;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public int getFooterViewsCount() {
        return this.footerViews.size();
    }

    public int getHeaderViewsCount() {
        return this.headerViews.size();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public EasyMoreProgressView getMoreProgressView() {
        return moreProgressView;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public View getProgressView() {
        return progressView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseRefreshView getRefreshLayout() {
        return refreshLayout;
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener == null) return;
        scrollListeners.remove(listener);
    }

    public void removeRecyclerListener(RecyclerView.RecyclerListener listener) {
        if (listener == null) return;
        recyclerListeners.remove(listener);
    }

    /**
     * Adds HEADER_OFFSET to the given index, so scrollToPosition(5) scrolls the RecyclerView to
     * position 7.
     */
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position + HEADER_OFFSET);
    }

    /**
     * Shows the empty row and hides the error row, then notifies the adapter so that the rows are
     * laid out again.
     */
    public void refreshEmptyAndErrorViews() {
        ViewUtils.show(emptyViewWrapper);
        ViewUtils.hide(errorViewWrapper);
        notifyAdapterDataChanged();
    }

    /**
     * Any Throwable from the superclass restore is caught and dropped, so no exception leaves this
     * method.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike showProgressView, this also notifies the adapter so the rows are laid out again once
     * the list is visible.
     */
    public void showRecyclerView() {
        ViewUtils.setVisibility(View.VISIBLE, recyclerView);
        if (refreshLayout != null) refreshLayout.setVisibility(View.VISIBLE);
        ViewUtils.setVisibility(View.GONE, progressView);
        ViewUtils.hide(errorViewWrapper);
        notifyAdapterDataChanged();
    }

    public void showFooterViews() {
        for (View v : footerViews) {
            ViewUtils.setVisibility(View.VISIBLE, v);
        }
        if (adapter != null) notifyAdapterDataChanged();
    }

    public void showHeaderViews() {
        for (View v : headerViews) {
            ViewUtils.setVisibility(View.VISIBLE, v);
        }
        if (adapter != null) notifyAdapterDataChanged();
    }

    /**
     * Clears loadingMore so scrolling can trigger again, and switches the footer to its error
     * state unless the empty row is showing.
     */
    public void finishLoadMore() {
        moreProgressAllowed = true;
        loadingMore = false;
        if (!ViewUtils.isVisible(emptyViewWrapper) && moreProgressViewWrapper != null) moreProgressViewWrapper.showError();
    }

    /**
     * Passing null detaches the wrapper and clears the field, so later calls that need the adapter
     * only see null. With an adapter, the header and footer lists and the layout manager are set
     * up before the state views, and the observer is registered before the wrapper is attached.
     * The refresh indicator is stopped on both paths.
     */
    public void setAdapter(EasyAdapter userAdapter) {
        if (userAdapter == null) {
            adapter = null;
            recyclerView.setAdapter(null);
        } else {
            adapter = new WrapperAdapter(getContext(), userAdapter);
            adapter.setEasyRecyclerView(this);
            adapter.setHeaderViews(headerViews);
            adapter.setFooterViews(footerViews);
            // A LinearLayoutManager is added only when none is set, so a layout manager set
            // earlier is kept. That one is set again, so a grid's span lookup gets this wrapper.
            setLayoutManager(this.recyclerView.getLayoutManager() == null ? new LinearLayoutManager(getContext()) : this.recyclerView.getLayoutManager());
            // A new ItemTouchHelper is attached on each setAdapter call that has drag or delete
            // enabled; nothing here detaches earlier ones.
            if (itemMoveDragEnabled || itemMoveDeleteEnabled) {
                ItemMoveCallback callback = new ItemMoveCallback(adapter, itemMoveDragEnabled, itemMoveDeleteEnabled);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(getRecyclerView());
            }
            initProgressView();
            initEmptyView();
            initErrorView();
            initMoreProgressView();
            if (backTopEnabled) updateBackTopAppearance();
            registerAdapterObserver();
            recyclerView.setAdapter(adapter);
        }
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemMoveDelete(boolean itemMoveDelete) {
        itemMoveDeleteEnabled = itemMoveDelete;
    }

    public void setItemMoveDrag(boolean itemMoveDrag) {
        this.itemMoveDragEnabled = itemMoveDrag;
    }

    /**
     * The manager is set on the RecyclerView before its type is checked, so an unsupported manager
     * is already installed when the exception is thrown.
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
        detectLayoutManagerType(manager);
        // The span lookup is given the current adapter field, which is null before setAdapter;
        // setAdapter calls this method again so that the lookup gets the wrapper.
        if (layoutManagerType == LayoutManagerType.GRID) {
            ((GridLayoutManager) getLayoutManager())
                    .setSpanSizeLookup(new EasySpanSizeLookup((GridLayoutManager) getLayoutManager(), adapter, ((GridLayoutManager) getLayoutManager()).getSpanCount()));
        }
    }

    /**
     * Without an adapter the value is only stored and is passed to the wrapper by the next
     * setAdapter.
     */
    public void setMoreProgressEnabled(boolean loadingMoreEnabled) {
        this.moreProgressEnabled = loadingMoreEnabled;
        if (adapter != null) adapter.setMoreProgressEnabled(loadingMoreEnabled);
    }

    /**
     * Read only when the footer wrapper is first built in setAdapter; a value set after that is
     * not shown.
     */
    public void setMoreProgressView(EasyMoreProgressView loadingMoreView) {
        this.moreProgressView = loadingMoreView;
    }

    public void setOnErrorRetryListener(OnErrorRetryListener onErrorRetryListener) {
        this.onErrorRetryListener = onErrorRetryListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener(onLoadMoreListener, DEFAULT_LOAD_MORE_THRESHOLD);
    }

    /**
     * The threshold must be between 1 and 50; for example, 0 or 60 store 5, while 10 is kept.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener, int loadMoreThreshold) {
        this.onLoadMoreListener = onLoadMoreListener;
        if (loadMoreThreshold <= 0 || loadMoreThreshold > 50) {
            this.loadMoreThreshold = DEFAULT_LOAD_MORE_THRESHOLD;
        } else {
            this.loadMoreThreshold = loadMoreThreshold;
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    /**
     * Does nothing when the view was not built with easy_refreshable.
     */
    public void setRefreshing(boolean refresh) {
        if (refreshLayout != null) refreshLayout.setRefreshing(refresh);
    }

    /**
     * Read by the data observer at each change, so a new value applies from the next data change.
     */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    /**
     * Read only by setAdapter, so it must be set before it to have an effect.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Marks a load as in flight and shows the footer's loading state unless the empty row is
     * showing.
     */
    public void startLoadMore() {
        moreProgressAllowed = true;
        loadingMore = true;
        if (!ViewUtils.isVisible(emptyViewWrapper) && moreProgressViewWrapper != null) moreProgressViewWrapper.showLoading();
    }

    /**
     * Clears the in-flight flag and switches the footer to its finished state unless the empty row
     * is showing.
     */
    public void showNoMoreData() {
        moreProgressAllowed = true; // reset moreProgress
        loadingMore = false;
        if (!ViewUtils.isVisible(emptyViewWrapper) && moreProgressViewWrapper != null) moreProgressViewWrapper.showFinish();
    }

    /**
     * Hides the list and the refresh container, shows the progress view and hides the error row;
     * the adapter is not notified.
     */
    public void showProgressView() {
        ViewUtils.setVisibility(View.GONE, recyclerView);
        if (refreshLayout != null) refreshLayout.setVisibility(View.GONE);
        ViewUtils.setVisibility(View.VISIBLE, progressView);
        ViewUtils.hide(errorViewWrapper);
    }

    public void showContent() {
        ViewUtils.setVisibility(View.VISIBLE, recyclerView);
        if (refreshLayout != null) refreshLayout.setVisibility(View.VISIBLE);
        ViewUtils.setVisibility(View.GONE, progressView);
        ViewUtils.hide(errorViewWrapper);
        notifyAdapterDataChanged();
    }

    /**
     * A style is applied only to the default progress view; a custom progress view is left as it
     * is, and a null view is only logged.
     */
    private void updateProgressAppearance() {
        if (progressView == null) {
            EasyLog.debug("Failed to update the Progress appearance, ProgressView is null.");
        } else {
            if (progressView instanceof DefaultProgressView) {
                ((DefaultProgressView) progressView).applyStyle(appearances.getProgressAppearance());
            }
        }
    }

    /**
     * The wrapper always gets the empty style; the inner view gets it too only when it is the
     * default empty view.
     */
    private void updateEmptyAppearance() {
        if (emptyViewWrapper == null) {
            EasyLog.debug("Failed to update the Empty appearance, EmptyViewWrapper is null.");
        } else if (emptyView == null) {
            EasyLog.debug("Failed to update the Empty appearance, EmptyView is null.");
        } else {
            emptyViewWrapper.applyStyle(appearances.getEmptyAppearance());
            if (emptyView instanceof DefaultEmptyView) {
                ((DefaultEmptyView) emptyView).applyStyle(appearances.getEmptyAppearance());
            }
        }
    }

    /**
     * Same pattern as the empty row: the wrapper is always styled, and the inner view only when it
     * is the default error view.
     */
    private void updateErrorAppearance() {
        if (errorViewWrapper == null) {
            EasyLog.debug("Failed to update the Error appearance, ErrorViewWrapper is null.");
        } else {
            if (errorView == null) {
                EasyLog.debug("Failed to update the Error appearance, ErrorView is null.");
            } else {
                errorViewWrapper.applyStyle(appearances.getErrorAppearance());
                if (errorView instanceof DefaultErrorView) {
                    ((DefaultErrorView) errorView).applyStyle(appearances.getErrorAppearance());
                }
            }
        }
    }

    /**
     * Called when the wrapper is first built and again through the handler; until the wrapper
     * exists each call only logs.
     */
    private void updateMoreProgressAppearance() {
        if (moreProgressViewWrapper == null) {
            EasyLog.debug("Failed to update the MoreProgress appearance, MoreProgressViewWrapper is null.");
        } else {
            if (moreProgressView == null) {
                EasyLog.debug("Failed to update the MoreProgress appearance, MoreProgressView is null.");
            } else {
                moreProgressViewWrapper.applyStyle(appearances.getMoreProgressAppearance());
                if (moreProgressView instanceof DefaultMoreProgressView) {
                    ((DefaultMoreProgressView) moreProgressView).applyStyle(appearances.getMoreProgressAppearance());
                }
            }
        }
    }

    /**
     * Rebuilds the layout params each time, pinning the button to the bottom-right corner with the
     * style's size and margins. The alpha fraction is scaled to 0..255 and truncated, so 0.5 gives
     * 127.
     */
    private void updateBackTopAppearance() {
        if (backTopView == null) {
            EasyLog.debug("Failed to update the BackTop appearance, BackTopView is null.");
        } else {
            backTopView.setImageDrawable(appearances.getBackTopAppearance().drawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appearances.getBackTopAppearance().width, appearances.getBackTopAppearance().height);
            params.rightMargin = appearances.getBackTopAppearance().marginRight;
            params.bottomMargin = appearances.getBackTopAppearance().marginBottom;
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            backTopView.setLayoutParams(params);
            backTopView.setAlpha((int) (appearances.getBackTopAppearance().alpha * 255));
        }
    }

    /**
     * Set by detectLayoutManagerType; the scroll listener switches on it to choose how the last
     * visible position is found.
     */
    public enum LayoutManagerType {LINEAR, GRID, STAGGERED_GRID, SECTION_STICKY, CUSTOME}

    public interface OnErrorRetryListener {
        void onRetry();
    }

    /**
     * Receives a move of one item between two positions, and a delete of the item at one position.
     */
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDelete(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Holds one style object per state view, each given the shared handler and the message code
     * that handleMessage maps to that view's update method.
     */
    public static class Appearances {
        private Context context;
        private Handler handler;
        private ProgressViewStyle progressAppearance;
        private EmptyViewStyle emptyAppearance;
        private ErrorViewStyle errorAppearance;
        private MoreProgressViewStyle moreProgressAppearance;
        private BackTopViewStyle backTopAppearance;

        /**
         * Built once per view in initAppearances, after the list container and the back-top button
         * exist.
         */
        public Appearances(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
            this.progressAppearance = new ProgressViewStyle(context, handler, MSG_UPDATE_PROGRESS);
            this.emptyAppearance = new EmptyViewStyle(context, handler, MSG_UPDATE_EMPTY);
            this.errorAppearance = new ErrorViewStyle(context, handler, MSG_UPDATE_ERROR);
            this.moreProgressAppearance = new MoreProgressViewStyle(context, handler, MSG_UPDATE_MORE_PROGRESS);
            this.backTopAppearance = new BackTopViewStyle(context, handler, MSG_UPDATE_BACK_TOP);
        }

        public BackTopViewStyle getBackTopAppearance() {
            return backTopAppearance;
        }

        public EmptyViewStyle getEmptyAppearance() {
            return emptyAppearance;
        }

        public ErrorViewStyle getErrorAppearance() {
            return errorAppearance;
        }

        public MoreProgressViewStyle getMoreProgressAppearance() {
            return moreProgressAppearance;
        }

        public ProgressViewStyle getProgressAppearance() {
            return progressAppearance;
        }

    }
}
