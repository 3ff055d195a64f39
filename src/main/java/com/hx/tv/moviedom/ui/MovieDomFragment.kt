/*
 * Runs a TV page with two vertical lists: a list of playable video rows and a second list built
 * from the same items, kept on the same position. Load and play requests go out as MovieState
 * values on two PublishSubjects, pass through MediaDomLogic and LeftRecyclerLogic, and come back
 * as UiEvent values. The uiEvents consumer turns those into adapter updates, scrolling, overlays
 * and play or stop calls on the MovieDomPlayItemView holders. currentPosition, playState and a few
 * pending flags are shared by key handling, scroll listeners and lifecycle callbacks, and
 * playState records where playback stood when a detail page opens so that onResume can restart it.
 * The subjects must be created and subscribed in onContentCreated before the first Loading
 * request, and the coroutine scope is recreated in onLayoutInflated after onDestroyView cancels
 * it.
 */
package com.hx.tv.moviedom.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garlatia.baseplayer.player.Settings
import com.garlatia.frame.playersdk.StreamInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.NavObject
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity
import com.hx.tv.common.ui.view.HxRecyclerView
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.moviedom.R
import com.hx.tv.moviedom.adapter.MovieDomPlayAdapter
import com.hx.tv.moviedom.adapter.RightMovieAdapter
import com.hx.tv.moviedom.logic.LeftRecyclerLogic
import com.hx.tv.moviedom.logic.MediaDomLogic
import com.hx.tv.moviedom.ui.item.MovieDomLinearLayoutManager
import com.hx.tv.moviedom.ui.item.MovieDomListLinearLayoutManager
import com.hx.tv.moviedom.ui.item.MovieDomPlayItemView
import com.hx.tv.moviedom.ui.video.DomFullPlayerFunctionView
import com.hx.tv.player.DomPlayerStatusView
import com.hx.tv.player.MoviePlayer
import com.hx.tv.utils.PlayerMediaUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.movie.card.FullItemDiffCallback
import app.movie.card.ItemDiffCallback
import app.quameria.PageReportBuilder
import app.home.topbar.MovieActionListener
import app.tv.AppConfig
import app.toast.ToastUtils
import app.util.DeviceUtils
import divider.InsetDivider
import divider.TopInsetDivider
import errorui.BaseErrorFragment
import model.MovieEntry
import model.MovieItem
import model.PlayState
import player.state.MovieState
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import event.UiEvent
import event.UiEventWrapper
import me.jessyan.autosize.utils.AutoSizeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import analytics.Analytics
import rx.task.SubscriptionManager
import update.info.FullScreenEvent
import update.info.JumpEvent
import update.info.NetWorkEvent
import host.PlayerHost
import kotlin.math.abs

//dom视频秀场模块
@NBSInstrumented
@Route(
    path = "/moviedom/fragment"
)
/**
 * Registered under the route path in its annotation; besides the base error page it implements
 * NavObject and PlayerHost, whose hooks at the end are left mostly empty.
 */
class MovieDomFragment : BaseErrorFragment(), NavObject, PlayerHost {
    /**
     * eventSubject lives in the companion, so any code holding it can push MovieState values into
     * LeftRecyclerLogic for the live instance; it is created in onContentCreated and set to null
     * in onDestroy, so callers must use it null-safely.
     */
    companion object {
        //场景事件订阅
        var eventSubject: PublishSubject<MovieState>? = null
        /**
         * Set to 1 when a right-list click sends the playing row to full screen, and read by the
         * play list's click listener to choose between focusing the playing right-list row and
         * only scrolling to it; being in the companion it outlives one instance, and nothing here
         * sets it back to 0.
         */
        var focusIndex = 0
    }

    /**
     * Shown while a detail page is opened from the playing row and hidden again in onResume.
     */
    private var fullCoverView: ImageView? = null
    //播放器功能对象
    private var fullPlayerFunctionView: DomFullPlayerFunctionView? = null
    //播放器状态对象
    private var playerStatusView: DomPlayerStatusView? = null
    /**
     * One-shot latch for the end-of-content toast: it is set on the first LoadFinish even when the
     * playing row is not laid out, so later LoadFinish events never show the toast.
     */
    private var focusRequested = false
    /**
     * True while the play list is shifted to centre a focused item (set by onItemFocusListener,
     * cleared by resetLayout); while true, DOWN presses on the play list are neither recorded nor
     * blocked in onKeyEvent.
     */
    private var itemClickPending = false
    /**
     * Set by the route action registered in onAttach when it snapshots playback, and read and
     * cleared by onResume; it tells onResume that playState came from that action rather than from
     * opening a detail page.
     */
    private var restoreFocusPending = false
    /**
     * At most one listener of each kind stays attached, because each installer removes the
     * previous instance before adding a new one.
     */
    var pendingScrollListener: PendingScrollListener? = null
    var focusScrollListener: FocusScrollListener? = null
    var positionScrollListener: PositionScrollListener? = null
    //加载订阅
    internal var loadSubject: io.reactivex.subjects.PublishSubject<MovieState>? = null

    /**
     * Only the latest playLeftRecyclerView request is kept, because each call cancels this job
     * before launching a new one.
     */
    private var playJob: Job? = null
    /**
     * Its view holders are MovieDomPlayItemView; most methods find the playing row with
     * findViewByPosition, which gives null when the row is not laid out, and those calls then do
     * nothing.
     */
    internal var moviePlayRecycler: HxRecyclerView? = null
    internal var playAdapter: MovieDomPlayAdapter? = null
    /**
     * Its layout manager must be a MovieDomListLinearLayoutManager, since the scroll helpers cast
     * to it to set speedFactor.
     */
    private var rightVideoList: RecyclerView? = null
    internal var movieListAdapter: RightMovieAdapter? = null

    private var mainLayout: ConstraintLayout? = null
    internal var titleView: TextView? = null
    internal var tagView: TextView? = null
    private var bottomToast: TextView? = null
    private var loadingImage: ImageView? = null
    private var homeGroup: Group? = null
    private var fullGroup: Group? = null
    private var fullLoadingAnim: LottieAnimationView? = null
    private var fullTextView: TextView? = null
    /**
     * Holds the two subscriptions made in onContentCreated; clearAll in onDestroy drops them.
     */
    private val subscriptionHub = SubscriptionManager<MovieState, UiEventWrapper>()
    //整体业务控制
    private val mediaDomLogic by lazy { MediaDomLogic() }
    //当前播放的位置
    internal var currentPosition = -1
    //播放当前状态
    private var playState = PlayState()
    /**
     * Replaced with a fresh MainScope in onLayoutInflated, because onDestroyView cancels this one
     * and a cancelled scope cannot launch again.
     */
    private var scope: CoroutineScope = MainScope()

    //主要控制播放逻辑
    private val leftRecyclerLogic by lazy { LeftRecyclerLogic() }

    //加载loading
    private val operatingAnim: Animation by lazy {
        // Loaded on first use, so showLoadingIndicator must only run while the fragment has a
        // context.
        AnimationUtils.loadAnimation(context, com.hx.tv.player.R.anim.player_loading)
    }

    //下键按下时间
    private val pressTimes = ArrayList<Long>()

    //连续点击的时候
    private fun recordKeyDown() {
        // Keeps a sliding window of the last five DOWN press times: once five are held the oldest
        // is dropped before each add, so the list never grows past five.
        if (pressTimes.size >= 5) {
            pressTimes.removeAt(0)//移除第一个元素
        }
        pressTimes.add(System.currentTimeMillis())
        // Example: presses at 1000, 1200, 1400, 1600 and 1800 ms give 1800 - 1000 = 800 > 0, so
        // the fifth press shows the hint if AppConfig.sourceVisible is still false; setting the
        // flag stops this path from showing it again.
        if (pressTimes.size >= 5) {//5次
            if (pressTimes[4] - pressTimes[0] > 0
                && !AppConfig.sourceVisible
            ) {
                AppConfig.sourceVisible = true
                showBackToTopHint()
            }
        }
    }
    //隐藏底部view的控制逻辑
    private fun hideFullOverlay() {
        // Cancelling the animation and clearing the text leaves the up-next overlay ready for the
        // next showPlayingTitle.
        fullGroup?.visibility = View.GONE
        fullLoadingAnim?.cancelAnimation()
        fullTextView?.text = ""
    }
    //隐藏播放器上的view
    private fun hideStatusView() {
        playerStatusView?.hide()
    }

    //当走到最底部，需要加载更多
    private fun requestMoreData(force: Boolean) {
        // hasMore works as a gate: while it is true, as after LoadError, ordinary requests are
        // dropped, and only a forced call clears it and sends MovieState.Loading; after a failed
        // load requestMoreData(false) does nothing and requestMoreData(true) retries.
        if (force) {
            leftRecyclerLogic.hasMore = false
        }
        if (leftRecyclerLogic.hasMore) return
        loadSubject?.onNext(MovieState.Loading)
    }
    //右边listview下一个播放视频的时候才会走
    @SuppressLint("SetTextI18n")
    private fun playLeftRecyclerView(postion: Int, isFullScreen: Boolean, needFocus: Boolean = false) {
        // Plays the row at postion once that row exists: the coroutine polls every 100 ms until
        // the layout manager reports a view there, so it can follow a jump or smooth scroll that
        // has not laid the row out yet.
        GLog.e("playLeftRecyclerView:${postion} ${isFullScreen} ${needFocus}")
        // Cancelling the previous job keeps two polling loops from starting two different rows.
        playJob?.cancel()
        playJob = scope.launch(Dispatchers.Main) {
            val manager = moviePlayRecycler?.layoutManager as? LinearLayoutManager
            GLog.e("position:${postion} (moviePlayRecycler?.layoutManager as LinearLayoutManager)\n" +
                    ".findViewByPosition(position):" +
                    "${manager?.findViewByPosition(postion)} this.isActive:${this.isActive}")
            // 等待目标条目布局完成
            while (manager?.findViewByPosition(
                    postion
                ) == null && this.isActive
            ) {
                // If the row never appears, the loop keeps going until the next call cancels
                // playJob or the scope is cancelled.
                delay(100)
            }
            if (!isActive) return@launch
            // The inner coroutine is launched on scope rather than as a child of playJob, so
            // cancelling playJob after this point does not stop it; it looks the view up again and
            // gives up silently if the row is gone by then.
            scope.launch(Dispatchers.Main) {
                //播放一条视频
                val view =
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager?)?.findViewByPosition(postion)
                        ?: return@launch //view为空的时候
                // Within this class currentPosition gets a real row index only here, right before
                // the row starts, so it never names a row that was not found.
                currentPosition = postion
                titleView?.text = playAdapter?.items?.get(postion)?.title
                (moviePlayRecycler?.getChildViewHolder(view) as MovieDomPlayItemView).startPlay(
                    isFullScreen,
                    needFocus
                )
            }
        }
    }

    //左边收到的所有事件
    private val uiEvents = ValueConsumer<UiEventWrapper> {
        GLog.e("it.uiEvent:" + it.uiEvent)
        // Both subscriptions deliver into this one consumer, so load results from MediaDomLogic
        // and play requests from LeftRecyclerLogic are handled in one place.
        when (val uiEvent = it.uiEvent) {
            //播放下一条视频
            is UiEvent.PlayLeft -> {
                // In full screen the error and player controls are hidden, and the up-next overlay
                // names the target, whose title comes from leftRecyclerLogic.items rather than the
                // adapter.
                if (uiEvent.isFullScreen) {//全屏
                    hideStatusView()
                    fullPlayerFunctionView?.setVis(View.GONE)
                    showPlayingTitle(leftRecyclerLogic.items?.get(uiEvent.position)?.title)
                }
                // The old row is stopped first: currentPosition drops to -1 until
                // playLeftRecyclerView starts the new row, the playing flag is cleared and the
                // right list redraws that row.
                if (uiEvent.currentPosition >= 0) {
                    currentPosition = -1
                    moviePlayRecycler?.useFirstChildAsFocused = false
                    playAdapter?.items?.get(uiEvent.currentPosition)?.playing = false
                    movieListAdapter?.notifyItemChanged(uiEvent.currentPosition)
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager)
                        .findViewByPosition(uiEvent.currentPosition)
                        ?.let { view ->
                            (moviePlayRecycler?.getChildViewHolder(view) as MovieDomPlayItemView).stopPlay2()
                        }
                }
                if (uiEvent.position >= 0) {
                    moviePlayRecycler?.run {
                        // The distance picks the scroll style: from 2 to 10 the gap is 8, so the
                        // list jumps to 10 and playback waits on the polling loop; from 4 to 5, or
                        // from nothing playing (-1) to 0, the gap is 1, so the list scrolls
                        // smoothly and plays when that scroll goes idle.
                        if ((abs(uiEvent.position - uiEvent.currentPosition) > 3)) {//当大于3的时候，直接去寻找
                            (layoutManager as MovieDomLinearLayoutManager).scrollToPositionWithOffset(
                                uiEvent.position, 0
                            )
                            playLeftRecyclerView(
                                uiEvent.position,
                                uiEvent.isFullScreen,
                                uiEvent.needFocus
                            )
                        } else {
                            // Replacing the listener drops an earlier pending request, so only the
                            // latest target plays when scrolling stops.
                            pendingScrollListener?.let { old ->
                                removeOnScrollListener(old)
                            }
                            pendingScrollListener =
                                (PendingScrollListener(uiEvent)).also { listener ->
                                    this@MovieDomFragment.moviePlayRecycler?.addOnScrollListener(
                                        listener
                                    )
                                }
                            (layoutManager as MovieDomLinearLayoutManager).smoothScrollToPosition(
                                this,
                                RecyclerView.State(),
                                uiEvent.position
                            )
                            // Focus is parked on the logo view during the smooth scroll; needFocus
                            // itself is passed on to startPlay by the pending listener.
                            if (uiEvent.needFocus) {
                                activity?.run {
                                    findViewById<View?>(R.id.logo)?.requestFocus()
                                }
                            }
                        }
                    }
                    // The right list follows the new position only while the user is not moving
                    // through it.
                    rightVideoList?.run {
                        if (!hasFocus()) scrollListToPosition(uiEvent.position)
                    }
                }
            }
            //显示新闻加载图
            is UiEvent.ShowLoading -> {
                showLoadingIndicator()
                homeGroup?.visibility = View.GONE
                fullGroup?.visibility = View.GONE
                fullPlayerFunctionView?.setVis(View.GONE)
            }
            //加载数据
            is UiEvent.StartLoad -> {
                // Status codes used by this consumer: 1 on StartLoad, 0 on LoadSuccess, 2 on
                // LoadFinish and 3 on a LoadError whose code is not 1.
                playAdapter?.updatePlayStatus(1)
                movieListAdapter?.setPageStatus(1)
                fullPlayerFunctionView?.setLoadingState(1)
                leftRecyclerLogic.loadFailed = false
            }
            //请求成功
            is UiEvent.LoadSuccess -> {
                // This fragment puts this key in onAttach and removes it in onDetach, so a result
                // that arrives while detached is dropped before any view is touched.
                if (AppConfig.getInstance().actions["/moviedom/fragment"] == null) {
                    return@ValueConsumer//如果当前tab找不到路由action就返回
                }

                hideLoadingIndicator()
                // Clearing both flags opens requestMoreData again for calls that are not forced.
                leftRecyclerLogic.hasMore = false
                leftRecyclerLogic.loadFailed = false
                playAdapter?.updatePlayStatus(0)
                movieListAdapter?.setPageStatus(0)
                homeGroup?.visibility = View.VISIBLE
                leftRecyclerLogic.items = uiEvent.items
                // Each diff compares the adapter's current list with the new list and is
                // dispatched before the adapter gets that list; both adapters and
                // leftRecyclerLogic end up holding the same uiEvent.items.
                val playDiff = DiffUtil.calculateDiff(
                    ItemDiffCallback(
                        playAdapter?.items,
                        uiEvent.items
                    )
                )
                playAdapter?.let { playDiff.dispatchUpdatesTo(it) }
                playAdapter?.items = uiEvent.items

                GLog.e("movieDomListAdapter?.moviesList:${movieListAdapter?.movies?.size}")
                GLog.e("it.uiEvent.list:${uiEvent.items.size}")
                val listDiff = DiffUtil.calculateDiff(
                    FullItemDiffCallback(
                        (movieListAdapter?.movies),
                        uiEvent.items
                    )
                )
                movieListAdapter?.let { listDiff.dispatchUpdatesTo(it) }
                movieListAdapter?.movies = uiEvent.items
                // Only page 1 resets both lists to the top and starts row 0 in the small view;
                // later pages only update the lists and leave playback alone.
                if (uiEvent.page == 1) {//是第一页
                    Analytics.getInstance().report("c")//视频秀场曝光
                    moviePlayRecycler?.layoutManager?.scrollToPosition(0)
                    rightVideoList?.layoutManager?.scrollToPosition(0)
                    playLeftRecyclerView(0, false)
                }
                fullPlayerFunctionView?.refreshDomInfo(uiEvent.items)
            }
            //数据加载失败
            is UiEvent.LoadError -> {
                // Setting hasMore true blocks non-forced requestMoreData calls until a retry
                // forces one.
                leftRecyclerLogic.hasMore = true
                leftRecyclerLogic.loadFailed = true
                fullPlayerFunctionView?.setLoadingState(2)
                when (uiEvent.code) {//请求失败
                    1 -> {
                        // Code 1 switches to the error page with the exception's errorCode, or
                        // 1004 when the wrapper has no exception; other codes only set the lists'
                        // status.
                        showErrorPage(it.exception?.errorCode ?: 1004)
                    }
                    else -> {
                        playAdapter?.updatePlayStatus(3)
                        movieListAdapter?.setPageStatus(3)
                    }
                }
            }
            // 加载数据全部完成
            is UiEvent.LoadFinish -> {
                leftRecyclerLogic.hasMore = false
                leftRecyclerLogic.loadFailed = false
                playAdapter?.updatePlayStatus(2)
                movieListAdapter?.setPageStatus(2)
                fullPlayerFunctionView?.setLoadingState(0)
                // Beyond the one-shot latch, the toast also needs the playing row to be laid out
                // and in full screen.
                if (!focusRequested) {
                    focusRequested = true
                    val view =
                        (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                            currentPosition
                        )
                    if (view != null) {
                        val viewHolder =
                            moviePlayRecycler?.getChildViewHolder(view) as MovieDomPlayItemView
                        if (viewHolder.isFullScreen) {
                            activity?.runOnUiThread {
                                Toast.makeText(activity, "没有更多内容了", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
            is UiEvent.ShowEntry -> {
                // Finds the play row with the entry's id; only an entry with at least one episode
                // shows the enter button and refreshes the full-screen panel, and the first such
                // match ends the loop.
                playAdapter?.items?.forEachIndexed { index, item ->
                    if (uiEvent.entry.id == item.id) {
                        if (uiEvent.entry.episodes != null && uiEvent.entry.episodes!!.size > 0) {
                            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                                index
                            )?.also { view ->
                                val viewHolder =
                                    moviePlayRecycler?.getChildViewHolder(view) as MovieDomPlayItemView
                                viewHolder.showEnterButton()
                            }
                            fullPlayerFunctionView?.updateMovies()
                            return@ValueConsumer
                        }
                    }
                }
            }
            is UiEvent.ShowToast -> {
                activity?.runOnUiThread {
                    Toast.makeText(activity, uiEvent.message, Toast.LENGTH_LONG).show()
                }
            }
            is UiEvent.Reset -> {
                hideFullOverlay()
            }
            is UiEvent.Bitrate -> {//设置码率
                // Bitrate choices are applied only while the up-next overlay is hidden; the media
                // type falls back to PlayerMediaUtils.initMediaType while AppConfig still holds
                // MEDIA_NULL.
                if (fullGroup?.visibility != View.VISIBLE) {
                    fullPlayerFunctionView?.mediaType = (
                        if (AppConfig.mediaType == MediaType.MEDIA_NULL) {
                            PlayerMediaUtils.initMediaType()
                        } else {
                            AppConfig.mediaType
                        }
                    )
                    fullPlayerFunctionView?.setDefaultBitrateIndex(
                        uiEvent.index, uiEvent.streams
                    )
                    fullPlayerFunctionView?.setCurrentBitrateIndex(uiEvent.currentIndex)
                    fullPlayerFunctionView?.setVis(View.VISIBLE, uiEvent.visible)
                }
            }
            is UiEvent.PlayError -> {//播放出错的时候
                // Types 0 to 3 each pick one error display; any other type shows none, but still
                // hides the overlay and panel and installs the key handling below.
                when (uiEvent.type) {//当播放出错
                    0 -> playerStatusView?.showNoNetwork(true)
                    1 -> playerStatusView?.showNoPlayUrl(true)
                    2 -> playerStatusView?.showMediaError(true, uiEvent.message)
                    3 -> playerStatusView?.showErrorMessage(uiEvent.message)
                }
                hideFullOverlay()
                fullPlayerFunctionView?.setVis(View.GONE)
                //失败界面上的键盘事件触发
                playerStatusView?.replayView?.setOnKeyListener { _, keyCode, event ->
                    when (keyCode) {
                        // The key listener is replaced on every PlayError and reads the position
                        // from the event that installed it; BACK leaves full screen on the failed
                        // row and hides the status view.
                        KeyEvent.KEYCODE_BACK -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                val errorEvent = it.uiEvent as UiEvent.PlayError
                                (moviePlayRecycler?.layoutManager as LinearLayoutManager)
                                    .findViewByPosition(errorEvent.position)
                                    ?.let { view ->
                                        (moviePlayRecycler?.getChildViewHolder(view) as MovieDomPlayItemView)
                                            .exitFullScreenIfPlaying()
                                    }
                                playerStatusView?.hide()
                            }
                        }
                        // UP and DOWN ask LeftRecyclerLogic, through eventSubject, to move on from
                        // the failed position, passing the key code along.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                val errorEvent = it.uiEvent as UiEvent.PlayError
                                eventSubject?.onNext(
                                    MovieState.PlayLeftChange(
                                        errorEvent.position, true, keyCode
                                    )
                                )
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                val errorEvent = it.uiEvent as UiEvent.PlayError
                                eventSubject?.onNext(
                                    MovieState.PlayLeftChange(
                                        errorEvent.position, true, keyCode
                                    )
                                )
                            }
                        }
                        // LEFT and RIGHT are swallowed so focus stays on the replay button; only
                        // keys not listed return false, and each listed key is consumed on both
                        // press and release.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {}
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {}
                        else -> {
                            return@setOnKeyListener false
                        }
                    }
                    true
                }
                // Focus goes to the replay view so the listener above receives the keys.
                playerStatusView?.replayView?.requestFocus()
            }
            is UiEvent.ClearStatus -> {
                hideStatusView()
            }
            is UiEvent.Prev -> {//触发left事件
                // At the first row Prev only shows a toast; otherwise a FullScreenEvent for
                // "moviedom" is posted on EventBus.
                if (uiEvent.isFirst) {
                    ToastUtils.showShort(context, "已经是第一条视频啦")
                } else {
                    EventBus.getDefault().post(FullScreenEvent("moviedom"))
                }
            }
            else -> {}
        }
    }
    //重新播放
    private fun onRePlayClick(view: View?) {
        // Replays the playing row after an error and focuses it; when leftRecyclerLogic.items is
        // set, currentPosition must be a valid index of it, because the up-next title is read from
        // it. The click instrumentation enter and exit calls must stay paired around the work.
        NBSActionInstrumentation.onClickEventEnter(view)
        (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(currentPosition)
            ?.let {
                (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView).rePlayFromError()
                it.requestFocus()
            }
        showPlayingTitle(leftRecyclerLogic.items?.get(currentPosition)?.title)
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun onRePlayFinishClick(view: View?) {
        // Same steps as onRePlayClick, bound to the status view's replay-finish click.
        NBSActionInstrumentation.onClickEventEnter(view)
        (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(currentPosition)
            ?.let {
                (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView).rePlayFromError()
                it.requestFocus()
            }
        showPlayingTitle(leftRecyclerLogic.items?.get(currentPosition)?.title)
        NBSActionInstrumentation.onClickEventExit()
    }

    //回到之前的位置
    private fun scrollToSavedPosition() {
        // Brings the right list back to the playing row after a return from a detail page opened
        // in full screen.
        scrollListToPosition(currentPosition)
    }
    //监听左边视频滚动
    inner class PendingScrollListener(
        val pendingEvent: UiEvent.PlayLeft
    ) : RecyclerView.OnScrollListener() {
        /**
         * On the first idle state it detaches the current pendingScrollListener, forces a load if
         * the event asked for more, then plays the event's target; other states are ignored.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScrollListener?.run {
                    moviePlayRecycler?.removeOnScrollListener(this)
                }
                if (pendingEvent.requestMore) {
                    requestMoreData(true)
                }
                playLeftRecyclerView(
                    pendingEvent.position, pendingEvent.isFullScreen, pendingEvent.needFocus
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showPlayingTitle(title: String?) {
        // The Lottie view loads its image assets from the images/ assets folder, and a null title
        // is printed as the text null by the string template.
        fullGroup?.visibility = View.VISIBLE
        fullLoadingAnim?.imageAssetsFolder = "images/"
        fullLoadingAnim?.playAnimation()
        fullTextView?.text = "即将播放：$title"
        fullPlayerFunctionView?.setVis(View.GONE)
        playerStatusView?.hide()
    }

    //重置布局位置
    private fun resetLayout() {
        // Undoes the centring done by onItemFocusListener: clipping is turned back on and the play
        // list goes back to its fixed 55 by 137.5 dp offset, scaled by AutoSizeUtils, then every
        // full-screen layer is hidden.
        itemClickPending = false
        mainLayout?.setClipChildren(true)
        (moviePlayRecycler?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftMargin = AutoSizeUtils.dp2px(context, 55f);
        }
        (moviePlayRecycler?.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = AutoSizeUtils.dp2px(context, 137.5f);
        }
        hideFullOverlay()
        fullPlayerFunctionView?.setVis(View.GONE)
        hideStatusView()
    }

    private fun showBackToTopHint() {
        // The hint is built from HTML so that part of the text gets its own colour; each call
        // schedules its own hide after 2000 ms.
        bottomToast?.text = Html.fromHtml(
            "按<font color=\"#D4B992\">【返回键】</font>回到顶部"
        )
        bottomToast?.setVisibility(View.VISIBLE)
        bottomToast?.postDelayed(
            { hideBackToTopHint() }, 2000L
        )
    }

    private fun hideBackToTopHint() {
        bottomToast?.setVisibility(View.GONE)
    }

    private fun showLoadingIndicator() {
        loadingImage?.setVisibility(View.VISIBLE)
        loadingImage?.startAnimation(operatingAnim)
    }
    //隐藏视频加载图片
    private fun hideLoadingIndicator() {
        // The animation is cancelled and cleared from the view before the loading image is hidden.
        operatingAnim.cancel()
        loadingImage?.clearAnimation()
        loadingImage?.setVisibility(View.GONE)
    }

    fun scrollToCurrentItem() {
        // Scrolls the right list to the playing row and focuses it; with nothing playing
        // (currentPosition -1) it targets row 0.
        var position = currentPosition

        if (position < 0) position = 0

        (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).speedFactor = 10f
        // speedFactor is 10 during this scroll and goes back to 100 once the scroll ends or turns
        // out not to be needed.
        focusScrollListener?.run {
            rightVideoList?.removeOnScrollListener(this)
        }
        focusScrollListener = FocusScrollListener(position).also { listener ->
            rightVideoList?.addOnScrollListener(listener)
        }

        (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).smoothScrollToPosition(
            rightVideoList,
            RecyclerView.State(), position
        )

        // If the row is already laid out and takes focus, speed is restored and the listener
        // removed at once; otherwise FocusScrollListener focuses the row when scrolling stops.
        if (rightVideoList?.layoutManager?.findViewByPosition(position)?.also {
                GLog.e("不用滑动获取..")
            }
                ?.requestFocus() == true) {
            (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).speedFactor = 100f
            focusScrollListener?.run {
                rightVideoList?.removeOnScrollListener(this)
            }
        }
    }
    //右边listview滚动监听器
    inner class FocusScrollListener(val position: Int) : RecyclerView.OnScrollListener() {
        /**
         * When scrolling stops it restores speed, detaches itself and tries to focus its row; if
         * that fails it calls scrollToCurrentItem again, which reads currentPosition again instead
         * of this listener's position.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            GLog.e("newState:${newState} position:${position}")
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).speedFactor = 100f
                focusScrollListener?.run {
                    rightVideoList?.removeOnScrollListener(this)
                    focusScrollListener = null
                }
                val result = rightVideoList?.layoutManager?.findViewByPosition(position)
                    ?.requestFocus()
                GLog.e("result:${result}")
                if (result != true) {
                    scrollToCurrentItem()//检查是否滚动成功没
                }
            }
        }
    }
    //右边滚动监听
    inner class PositionScrollListener(val position: Int) : RecyclerView.OnScrollListener() {
        /**
         * When scrolling stops: if the target row is still not laid out, scrollListToPosition
         * starts over with a new listener; otherwise one more smooth scroll at speed 100 settles
         * the row with no listener attached.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).speedFactor = 100f
                positionScrollListener?.run {
                    rightVideoList?.removeOnScrollListener(this)
                    positionScrollListener = null
                }
                if (rightVideoList?.layoutManager?.findViewByPosition(position) == null) {
                    scrollListToPosition(position)
                } else {
                    (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).smoothScrollToPosition(
                        rightVideoList,
                        RecyclerView.State(), position
                    )
                }
            }
        }
    }

    /**
     * Scrolls the right list to position without moving focus, at the slower speed factor, with a
     * PositionScrollListener to finish; an exception from the scroll is printed and leaves that
     * listener attached.
     */
    fun scrollListToPosition(position: Int) {
        (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).speedFactor = 10f
        positionScrollListener?.run {
            rightVideoList?.removeOnScrollListener(this)
        }
        positionScrollListener = PositionScrollListener(position).also { listener ->
            rightVideoList?.addOnScrollListener(listener)
        }
        try {
            (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).smoothScrollToPosition(
                rightVideoList,
                RecyclerView.State(), position
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Retry hides the error layout, forces a fresh load past the hasMore gate and posts a
     * FullScreenEvent for "moviedom".
     */
    override fun onRetry() {
        super.onRetry()
        hideErrorLayout()
        requestMoreData(true)
        EventBus.getDefault().post(FullScreenEvent("moviedom"))
    }

    /**
     * Always consumes the back key; the response is left to whatever handles JumpEvent on
     * EventBus.
     */
    fun onBackPressed(): Boolean {
        EventBus.getDefault().post(JumpEvent("moviedom"))
        return true
    }

    /**
     * Every layer of the page is hidden before the base class shows its error page, so the lists
     * and overlays do not show through it.
     */
    override fun showErrorPage(code: Int) {
        hideLoadingIndicator()
        homeGroup?.setVisibility(View.GONE)
        fullGroup?.setVisibility(View.GONE)
        fullPlayerFunctionView?.setVis(View.GONE)
        super.showErrorPage(code)
    }

    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Auto-repeat of UP or DOWN is always consumed, so holding the key moves at most one step
        // per press.
        if (keyEvent.repeatCount > 0 && (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true
        }

        // A DOWN press on the play list counts toward the five-press hint unless an item is
        // centred, and is consumed while the list still scrolls so focus cannot run ahead; on the
        // right list it also counts but is left to normal focus search.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.action == KeyEvent.ACTION_DOWN) {
            if (moviePlayRecycler != null
                && moviePlayRecycler?.hasFocus() == true
                && !itemClickPending
            ) {
                recordKeyDown()
                if (moviePlayRecycler?.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    return true
                }
            }
            if (rightVideoList != null && rightVideoList?.hasFocus() == true) {
                recordKeyDown()
                return false
            }
        } else {
            // For any other key or key action, input is blocked only while the play list scrolls;
            // false leaves the key to the view hierarchy.
            if (moviePlayRecycler != null && moviePlayRecycler?.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return true
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.movie_dom_layout
    }

    @Suppress("DEPRECATION")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only GarlatiaDarkActivity forwards key events, under the "moviedom" key; onDetach clears
        // it.
        if (context is GarlatiaDarkActivity) {
            context.setFragmentKeyEventListener("moviedom", this)
        }
        // Registers an action under the route path: when called while playState.position is -1 and
        // a row is playing, it saves that row's full-screen flag and offset, stops it with
        // stopPlay2(true) and sets restoreFocusPending; row 3 at offset 42000 is saved as position
        // 3, formPosition 42000.
        AppConfig.getInstance().actions["/moviedom/fragment"] = {
            if (playState.position == -1 && currentPosition >= 0) {
                restoreFocusPending = true
                playState.position = currentPosition
                (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                    currentPosition
                )
                    ?.also { view ->
                        playState.isFullScreen =
                            (moviePlayRecycler?.getChildViewHolder(
                                view
                            ) as MovieDomPlayItemView).isFullScreen
                        playState.formPosition =
                            (moviePlayRecycler?.getChildViewHolder(
                                view
                            ) as MovieDomPlayItemView).getCurrentPosition()
                        (moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).stopPlay2(true)
                    }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; it lets onNetWorkEvent receive events on the
        // main thread.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroy() {
        // The playing row is stopped and currentPosition reset, both logic objects and the
        // subjects are cleared and playJob is cancelled; eventSubject is cleared in the companion,
        // so code that reads it later gets null.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (currentPosition >= 0) {
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(currentPosition)
                ?.let {
                    (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView).stopPlay2()
                }
            currentPosition = -1
        }
        pressTimes.clear()
        leftRecyclerLogic.reset()
        mediaDomLogic.reset()
        eventSubject = null
        loadSubject = null
        playAdapter?.notifyDataSetChanged()
        movieListAdapter?.notifyDataSetChanged()
        subscriptionHub.clearAll()
        playJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Cancels every coroutine, including a polling play request; onLayoutInflated installs
            // a new scope when the view is created again.
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    override fun onDetach() {
        super.onDetach()
        // Undoes both registrations from onAttach, so key events and the route action no longer
        // reach a detached fragment.
        if (activity is GarlatiaDarkActivity) {
            (activity as GarlatiaDarkActivity).setFragmentKeyEventListener("moviedom", null)
        }
        AppConfig.getInstance().actions.remove("/moviedom/fragment")
    }


    /**
     * A restored connection retries a page showing the error layout; then, if the fragment's
     * status view is visible in state 1, its replay click fires and the method ends, otherwise the
     * playing row's own status view in state 1 replays from the error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkEvent(netWorkEvent: NetWorkEvent) {//断网检测
        GLog.h("netWorkEvent.isAvailable():" + netWorkEvent.isAvailable)
        if (netWorkEvent.isAvailable && isErrorLayoutShowing) {
            onRetry()
        }
        if (playerStatusView != null) {
            if (playerStatusView?.visibility == View.VISIBLE) {
                if (playerStatusView?.state == 1) {
                    playerStatusView?.replayView?.callOnClick()
                    return
                }
            }
        }

        (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(currentPosition)?.let {
            if ((moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView).statusView?.state == 1) {
                (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView).rePlayFromError()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Pausing goes through onLoadStart, which pauses the playing row.
        onLoadStart()
    }

    //获取重新播放的item的位置
    override fun onResume() {
        super.onResume()
        // For one source id, except on one device model, the media type is forced to MEDIA_SYSTEM
        // before playback resumes.
        if (AppConfig.sourceId == "32" && !Build.DEVICE.equals(
                "AMLOGICT950S"
            )
        ) {
            AppConfig.mediaType = MediaType.MEDIA_SYSTEM
        }
        // onLoadFinish resumes or replays the playing row; a row stopped for a detail page is
        // restarted by the code below.
        onLoadFinish()
        Settings.getInstance().setSecure(false)
        fullCoverView?.visibility = View.GONE
        // playState is filled from three places: opening a detail from a row (small view), from
        // the full-screen panel (isFullScreen true) or by the route action (restoreFocusPending
        // true). After onMovieSelected on row 5, the layout is reset, the right list scrolls to
        // row 5 after 100 ms, and row 5 restarts in the small view from its saved offset.
        if (playState.position >= 0) {
            if (playState.isFullScreen) {
                if (!restoreFocusPending) {
                    resetLayout()
                    rightVideoList?.postDelayed({
                        scrollToSavedPosition()
                    }, 100)
                } else {
                    // A full-screen snapshot from the route action shows the up-next overlay and
                    // restarts the row in full screen.
                    showPlayingTitle(
                        leftRecyclerLogic.items?.get(
                            currentPosition
                        )?.title
                    )
                }
            } else {
                // A small-view snapshot from the route action gets the default artwork before the
                // row restarts.
                if (restoreFocusPending) {
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                        playState.position
                    )?.let {
                        (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView)
                            .loadArtworkDefault(R.drawable.dom_play_item)
                    }
                }
            }
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                playState.position
            )
                ?.let {
                    // startPlay2 receives: full screen only for a route-action snapshot taken in
                    // full screen; the definition code from AppSettings when sourceRange holds the
                    // literal "-1|1", otherwise sourceRange itself; the media type with the
                    // MEDIA_NULL fallback; and the saved offset.
                    it.requestFocus()
                    (moviePlayRecycler?.getChildViewHolder(it) as MovieDomPlayItemView)
                        .startPlay2(
                            restoreFocusPending && playState.isFullScreen,
                            if (AppConfig.sourceRange == "-1|1") {
                                PlayerMediaUtils.getDefinitionCode(
                                    AppSettings.getInstance().definiteType
                                )
                            } else {
                                AppConfig.sourceRange
                            },
                            if (AppConfig.mediaType == MediaType.MEDIA_NULL) {
                                PlayerMediaUtils.initMediaType()
                            } else {
                                AppConfig.mediaType
                            },
                            playState.formPosition
                        )
                }
            // restoreFocusPending is cleared here so later resumes take the plain path.
            playState.reset()
            restoreFocusPending = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Only MEDIA_EXO playback on a device accepted by AppConfig.isSpecialDevice is stopped
        // here; onLoadFinish replays that same case instead of resuming it.
        if (AppConfig.mediaType != MediaType.MEDIA_EXO) {
            return
        }
        if (AppConfig.isSpecialDevice()) {
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                currentPosition
            )
                ?.also {
                    ((moviePlayRecycler?.getChildViewHolder(it) as? MovieDomPlayItemView))
                        ?.run {
                            stopPlayer()
                        }
                }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLayoutInflated(inflater: LayoutInflater?, rootView: View?) {
        super.onLayoutInflated(inflater, rootView)
        // A new scope each time the layout is inflated, since onDestroyView cancels the old one.
        scope = MainScope()
        loadingImage = rootView?.findViewById(R.id.movie_dom_home_page_loading)
        homeGroup = rootView?.findViewById(R.id.movie_dom_group)
        fullGroup = rootView?.findViewById(R.id.movie_dom_full_group)
        fullLoadingAnim = rootView?.findViewById(R.id.dom_play_full_loading)
        fullTextView = rootView?.findViewById(R.id.dom_play_full_text)
        fullPlayerFunctionView = rootView?.findViewById(R.id.dom_full_play_function)
        playerStatusView = rootView?.findViewById(R.id.dom_full_player_status)
        fullCoverView = rootView?.findViewById(R.id.dom_movie_full_cover)
        moviePlayRecycler = rootView?.findViewById(R.id.movie_dom_video_play)
        playAdapter = MovieDomPlayAdapter()  //影视播放的adapter
        rightVideoList = rootView?.findViewById(R.id.movie_dom_right_video_list)
        movieListAdapter = RightMovieAdapter()
        mainLayout = rootView?.findViewById(R.id.movie_dom_main_layout)
        titleView = rootView?.findViewById(R.id.movie_dom_title)
        tagView = rootView?.findViewById(R.id.movie_dom_tag)
        bottomToast = rootView?.findViewById(R.id.movie_dom_bottom_toast)

        moviePlayRecycler?.let {
            it.layoutManager = MovieDomLinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.addItemDecoration(
                InsetDivider.Builder(it.context)
                    .setInsets(0, AutoSizeUtils.dp2px(it.context, 10f))
                    .build()
            )
            it.adapter = playAdapter
            // Unless isDomNotFull is set, focusing a play item shifts the list so an item of that
            // size sits centred: a 1920 by 1080 screen and a 1280 by 720 item give margins 320 and
            // 180. Clipping is turned off and itemClickPending set until resetLayout undoes both.
            playAdapter?.onItemFocusListener = { itemView, _ ->
                //是否是小屏模式
                if (!AppSettings.getInstance().isDomNotFull) {
                    itemClickPending = true
                    mainLayout?.clipChildren = false
                    (moviePlayRecycler?.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = (DeviceUtils.getScreenWidth(it.context) - itemView.width) / 2;
                    }
                    (moviePlayRecycler?.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = (DeviceUtils.getScreenHeight(it.context) - itemView.height) / 2;
                    }
                }
            }
            // Clicking a play item restores the normal layout and, 100 ms later, brings the right
            // list to the playing row: with focus when focusIndex is 1, by scrolling only
            // otherwise.
            playAdapter?.onItemClickListener = { _, _ ->
                movieListAdapter?.notifyDataSetChanged()
                resetLayout()
                rightVideoList?.postDelayed({
                    if (focusIndex == 1) {
                        scrollToCurrentItem()
                    } else {
                        scrollListToPosition(
                            currentPosition
                        )
                    }
                }, 100)
            }
            playAdapter?.onHeaderClickListener = { _, _ ->
            }
            // This adapter callback moves focus to the playing row in the right list.
            playAdapter?.onEndReachedListener = {
                scrollToCurrentItem()
            }

            // The adapter's flag decides whether the load is forced past the hasMore gate.
            playAdapter?.onPlaybackStateListener = { emptyLoadMore ->
                requestMoreData(emptyLoadMore)
            }

            // Opens the detail page with a report built from the row's player and saves the return
            // point: the playing row, small view, and the listener's position argument as
            // formPosition; the cover hides the page until onResume.
            playAdapter?.onItemBindListener = { view, item, position ->
                fullCoverView?.visibility = View.VISIBLE
                LaunchRouter.openDetailWithPageInfo(
                    activity,
                    item?.id, "", item?.vtype,
                    PageReportBuilder.createCastReport(
                        "cim", view.playerCore?.listPlayer
                    )
                )
                playState.position = currentPosition
                playState.isFullScreen = false
                playState.formPosition = position
            }
        }

        rightVideoList?.let { videoList ->
            videoList.layoutManager = MovieDomListLinearLayoutManager(
                videoList.context, RecyclerView.VERTICAL, false
            )
            videoList.addItemDecoration(
                TopInsetDivider.TopBuilder(videoList.context)
                    .setInsets(0, AutoSizeUtils.dp2px(videoList.context, 15f))
                    .withTopInset(AutoSizeUtils.dp2px(videoList.context, 2.5f))
                    .build()
            )
            videoList.adapter = movieListAdapter
            movieListAdapter?.onUpKeyListener = { _, _ ->
            }
            // LEFT from the right list hands focus back to the playing row, if one is playing.
            movieListAdapter?.onLeftKeyListener = { _, _ ->
                if (currentPosition >= 0) {
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                        currentPosition
                    )
                        ?.also { view ->
                            (moviePlayRecycler?.getChildViewHolder(
                                view
                            ) as MovieDomPlayItemView).restoreFocus()
                        }
                }
            }
            // Clicking the playing title replays it when its status view shows, or else, unless
            // isDomNotFull is set, sends it to full screen and sets focusIndex to 1. Any other
            // title is matched by id, and at the first match eventSubject is asked to move from
            // currentPosition to that index.
            movieListAdapter?.onItemClickListener = click@{ item, position ->
                if (position == currentPosition) {
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                        currentPosition
                    )
                        ?.also { view ->
                            (moviePlayRecycler?.getChildViewHolder(
                                view
                            ) as MovieDomPlayItemView).run {
                                if (statusView?.visibility == View.VISIBLE) {
                                    rePlayFromError()
                                } else {
                                    //还是小屏模式
                                    if (!AppSettings.getInstance().isDomNotFull) {
                                        enterFullScreenOrPlay()
                                        focusIndex = 1
                                    }
                                }
                            }
                        }
                } else {
                    movieListAdapter?.movies?.forEachIndexed { index, moveItem ->
                        if (moveItem.id == item?.id) {
                            eventSubject?.onNext(
                                MovieState.PlayLeftByPosition(
                                    currentPosition, index, false, false
                                )
                            )
                            return@click
                        }
                    }
                }
            }
            // Selection scrolls the right list to that row at whatever speedFactor is current.
            movieListAdapter?.onSelectedListener = {
                (rightVideoList?.layoutManager as MovieDomListLinearLayoutManager).smoothScrollToPosition(
                    videoList,
                    RecyclerView.State(),
                    it
                )
            }
            movieListAdapter?.onLoadMoreListener = {
                requestMoreData(it)
            }
        }

        fullPlayerFunctionView?.onClickItemListener = (object : DomFullPlayerFunctionView.OnItemClickListener {
            // Saves a full-screen return point with the row's offset, leaves full screen, stops
            // the row and opens the detail page with a report from the row's player; with nothing
            // playing the report gets a null player.
            override fun onMovieSelected(item: MovieEntry?) {
                fullCoverView?.visibility = View.VISIBLE
                playState.position = currentPosition
                playState.isFullScreen = true
                var playLoader: MoviePlayer? = null
                if (currentPosition >= 0) {
                    (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                        currentPosition
                    )?.also { view ->
                        playState.formPosition = (moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).getCurrentPosition()
                        (moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).exitFullScreenIfPlaying()
                        (moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).stopPlay2()
                        playLoader = ((moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).playerCore)?.listPlayer
                    }
                }
                LaunchRouter.openDetailWithPageInfo(
                    activity, item?.id, "", item?.vtype,
                    PageReportBuilder.createCastReport(
                        "cim", playLoader
                    )
                )

            }

            override fun onStreamSelected(streamInfo: StreamInfo, position: Int) {
                // The stream code is stored globally in AppConfig.sourceRange, which onResume
                // later passes to startPlay2, and is applied at once to the row at position if it
                // is laid out.
                AppConfig.sourceRange = streamInfo.code
                (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(position)
                    ?.also { view ->
                        (moviePlayRecycler?.getChildViewHolder(
                            view
                        ) as MovieDomPlayItemView).setStreamInfo(streamInfo)
                    }
            }

            override fun onMediaTypeSelected(mediaType: MediaType?, position: Int) {
                // A null media type changes nothing, neither globally nor on the row.
                if (mediaType != null) {
                    AppConfig.mediaType = mediaType
                }
                (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(position)
                    ?.also { view ->
                        if (mediaType != null) {
                            (moviePlayRecycler?.getChildViewHolder(
                                view
                            ) as MovieDomPlayItemView).setMediaType(mediaType)
                        }
                    }
            }

            // Only a row that is not already playing is switched to, and the first id match wins;
            // unlike the right-list click, this request passes selectPos and true.
            override fun onDomInfoSelected(item: MovieItem?, selectPos: Int) {
                playAdapter?.items?.forEachIndexed { index, it ->
                    if (it.id == item?.id && index != currentPosition) {
                        eventSubject?.onNext(
                            MovieState.PlayLeftByPosition(
                                selectPos, index, true
                            )
                        )
                        return
                    }
                }
            }

            // isFirst doubles as the force flag: true forces a load past the hasMore gate, false
            // loads only while the gate is open.
            override fun onBoundaryReached(isFirst: Boolean) {
                requestMoreData(isFirst)
            }

            // When the panel hides, focus goes back to the row at position.
            override fun onHidden(position: Int) {
                (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                    position
                )
                    ?.requestFocus()
            }

        })
        // Both status-view buttons replay the playing row from its error.
        playerStatusView?.setRePlayClick { view ->
            onRePlayClick(view)
        }
        playerStatusView?.setRePlayFinishClick { view ->
            onRePlayFinishClick(view)
        }

    }

    override fun onContentCreated(inflater: LayoutInflater?, rootView: View?) {
        super.onContentCreated(inflater, rootView)
        // The subjects are created and subscribed before the first Loading is sent, because a
        // PublishSubject does not replay earlier values. eventSubject feeds LeftRecyclerLogic and
        // loadSubject feeds MediaDomLogic, both into uiEvents, and both subscriptions end at
        // ON_DESTROY.
        eventSubject = PublishSubject.create()
        loadSubject = io.reactivex.subjects.PublishSubject.create()
        subscriptionHub.subscribeWithLifecycle(
            eventSubject, leftRecyclerLogic, uiEvents, this, Lifecycle.Event.ON_DESTROY
        )
        subscriptionHub.subscribeWithLifecycle(
            loadSubject, mediaDomLogic, uiEvents, this, Lifecycle.Event.ON_DESTROY
        )
        GLog.e("loadData:$loadSubject")
        loadSubject?.onNext(MovieState.Loading)
        GLog.e("loadData GetMovieDomData send finish.")

    }

    override fun onStatusCode(code: Int) {
        super.onStatusCode(code)
        // DOWN from the status code goes to the retry button while the error layout shows, else to
        // the first attached child of the play list, which after scrolling need not be adapter
        // position 0.
        if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (isErrorLayoutShowing) {
                focusRetryButton()
            } else {
                (moviePlayRecycler?.layoutManager as? LinearLayoutManager)?.getChildAt(0)
                    ?.requestFocus()
            }
        }
    }

    override fun onLoadStart() {
        // Pauses the playing row when loading starts or the fragment pauses; a row that is not
        // laid out is left alone.
        super.onLoadStart()
        (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
            currentPosition
        )
            ?.also { view ->
                (moviePlayRecycler?.getChildViewHolder(
                    view
                ) as? MovieDomPlayItemView)?.pausePlayback()
            }
    }

    override fun onLoadFinish() {
        super.onLoadFinish()
        // Both branches first request audio focus for the row's player; MEDIA_EXO on a special
        // device replays because onStop stopped that player, while any other setup just resumes.
        if (AppConfig.mediaType == MediaType.MEDIA_EXO && AppConfig.isSpecialDevice()
        ) {
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                currentPosition
            )
                ?.also {
                    ((moviePlayRecycler?.getChildViewHolder(
                        it
                    ) as? MovieDomPlayItemView)?.playerCore?.listPlayer)?.requestAudioFocus2(
                        it.context
                    )
                    (moviePlayRecycler?.getChildViewHolder(
                        it
                    ) as? MovieDomPlayItemView)?.replayPlayer()
                }
        } else {
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                currentPosition
            )
                ?.also {
                    ((moviePlayRecycler?.getChildViewHolder(
                        it
                    ) as? MovieDomPlayItemView)?.playerCore?.listPlayer)?.requestAudioFocus2(
                        it.context
                    )
                    (moviePlayRecycler?.getChildViewHolder(
                        it
                    ) as? MovieDomPlayItemView)?.resumePlayback()
                }
        }

    }

    override fun showContent() {
        super.showContent()

        // Hides the playing row's focus layer when the content is shown again.
        val position = currentPosition
        if (position >= 0) {
            (moviePlayRecycler?.layoutManager as LinearLayoutManager).findViewByPosition(
                currentPosition
            )
                ?.also { view ->
                    (moviePlayRecycler?.getChildViewHolder(
                        view
                    ) as MovieDomPlayItemView).focusLayer?.setVisibility(
                        View.GONE
                    )
                }
        }

    }

    /**
     * Interface hooks left empty here; getFragment returns this fragment itself.
     */
    override fun setMovieActionListener(listener: MovieActionListener) {}
    override fun getFragment(): com.github.norderel.android.aimee.app.AimeeFragment {
        return this
    }

    override fun init(context: Context?) {}
}
