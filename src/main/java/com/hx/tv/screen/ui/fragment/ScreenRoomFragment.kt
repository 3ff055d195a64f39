/*
 * Shows one paged TV screen, chosen by the "name" argument, as a vertical RecyclerView of rows.
 * PageEvents sent to actionSubject and pageSubject go through SubscriptionManager to
 * ScreenRoomLogic, and the ScreenActions that come back go to renderMain, which fills or diffs the
 * adapter and patches the head row. The list is shown only after two signals meet on initSubject
 * while the fragment is attached: Next, once the view pools are built off the main thread, and
 * Reload, once the first page is rendered. Companion maps keyed by fragment instance, and the view
 * pools and card queues, are shared by every instance; each instance registers in onCreate and
 * removes itself in onDestroy.
 */
package com.hx.tv.screen.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.screen.adapter.ScreenDiffCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.tv.common.NavObject
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.R
import com.hx.tv.screen.logic.ScreenRoomLogic
import com.hx.tv.screen.ui.adapter.ScreenMainAdapter
import com.hx.tv.screen.ui.layout.ScreenLinearLayoutManager
import com.hx.tv.screen.ui.layout.ScreenMainLayout
import com.hx.tv.screen.ui.view.CardLayout
import app.action.FocusEvent
import app.action.PageEvent
import app.tv.GrayscaleViews
import app.tv.RecyclerOffsets
import app.home.topbar.MovieActionListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration
import errorui.BaseErrorFragment
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import me.jessyan.autosize.utils.AutoSizeUtils
import rx.task.SubscriptionManager
import screen.ui.ScreenAction
import update.info.AccountInfoEvent
import update.info.JumpEvent
import update.info.NetWorkEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under a route path so navigation code can create this fragment from a path string.
 */
@Route(path = "/screen/fragment")
class ScreenRoomFragment : BaseErrorFragment(), NavObject {
    /**
     * Shared by all instances. Within this class the HashMaps are written in lifecycle methods and
     * main-thread subscribers, while initPools fills the pools and queues on an io thread.
     */
    companion object {
        const val FROM_VIEW_POOL = "fromViewPool" // 从复用池进入
        /**
         * One focus subject per live instance, exposed through focusSubjects() so events can be
         * posted to a given screen. It is added in onCreate and removed in onDestroy; otherwise
         * the static map would keep the fragment reachable.
         */
        private val focusSubjects = HashMap<ScreenRoomFragment, PublishSubject<FocusEvent>>()
        /**
         * Per instance, a focus position per row columnId. onMainFocusChange and the UpFocus
         * handler read it. It is cleared each time the list returns to the top: on reveal, on a
         * top-bar jump and in showContent.
         */
        private val columnPositions =
            HashMap<ScreenRoomFragment, HashMap<String, Int>>() // 每个屏对应的栏目焦点位置

        // 每个屏的可见性
        private val visibleMap = HashMap<ScreenRoomFragment, Boolean>()

        // 不同场景下，都有一个对象来保存，不执行清除
        private val titlePool = RecyclerView.RecycledViewPool()
        /**
         * initPools caps view type 0 at 50 titles, 30 cards and 10 heads.
         */
        private val cardPool = RecyclerView.RecycledViewPool()
        private val headPool = RecyclerView.RecycledViewPool()
        /**
         * Bounded queues of prebuilt CardLayouts that survive across instances. Once 256 are held,
         * offer drops extra views without an error.
         */
        private val cardCache = LinkedBlockingQueue<CardLayout>(256)
        private val cardCache2 = LinkedBlockingQueue<CardLayout>(256)

        // 是否首次进入
        @Volatile
        private var firstLoad = true

        /**
         * These accessors return the live shared objects, so callers change the same maps, pools
         * and queues the fragment uses.
         */
        fun cardCache(): LinkedBlockingQueue<CardLayout> {
            return cardCache
        }

        fun columnPositions(): HashMap<ScreenRoomFragment, HashMap<String, Int>> {
            return columnPositions
        }

        fun focusSubjects(): HashMap<ScreenRoomFragment, PublishSubject<FocusEvent>> {
            return focusSubjects
        }

        fun cardCache2(): LinkedBlockingQueue<CardLayout> {
            return cardCache2
        }

        fun headPool(): RecyclerView.RecycledViewPool {
            return headPool
        }

        fun cardPool(): RecyclerView.RecycledViewPool {
            return cardPool
        }

        fun titlePool(): RecyclerView.RecycledViewPool {
            return titlePool
        }

        /**
         * Process-wide, so only the first instance to reveal its list takes the layout-callback
         * focus path.
         */
        fun isFirstLoad(): Boolean {
            return firstLoad
        }


        fun visibleMap(): HashMap<ScreenRoomFragment, Boolean> {
            return visibleMap
        }

        /**
         * Set to false after the first reveal and back to true by onRetry.
         */
        fun setFirstLoad(isFirst: Boolean) {
            this.firstLoad = isFirst
        }
    }

    /**
     * Kept only when a row-to-row move came from a left/right key. When the next row gains focus,
     * onMainFocusChange uses it to pick that row's last shown id (Up) or first id (Down) instead
     * of the remembered column position, then sets it back to null.
     */
    private var pendingFocus: FocusEvent? = null
    private var paused: Boolean = false
    /**
     * Gates the reveal in the initSubject handler; it is true from onAttach to onDetach.
     */
    private var attached: Boolean = false

    private var frameLayout: FrameLayout? = null
    private var mainRecycler: RecyclerView? = null
    private var adapter: ScreenMainAdapter? = null
    private var loadingImage: HxImageView? = null
    private var topBackground: View? = null
    /**
     * Created in onCreate. onLayoutInflated reads its model's loadedPage to decide whether the
     * loading spinner shows.
     */
    var logic: ScreenRoomLogic? = null

    /**
     * Set by PageEvent.Next after initPools finishes. pageReady, below, is set by PageEvent.Reload
     * after page 1 renders. onCreate resets both, and the list is revealed only when both are
     * true.
     */
    @Volatile
    private var cardsReady = false

    @Volatile
    private var pageReady = false

    /**
     * Receives Up/DownFocus events through focusSubjects(). onCreate throttles it to the first
     * event per 48 ms, so a held key cannot queue a burst of row jumps.
     */
    private var focusSubject: PublishSubject<FocusEvent> = PublishSubject.create()

    /**
     * Readiness channel: initViewPool sends Next and renderMain sends Reload. Its subscriber
     * ignores every event other than Next, Reload and Previous.
     */
    private var initSubject: PublishSubject<PageEvent> = PublishSubject.create()

    /**
     * Pairs actionSubject and pageSubject with the logic's streams and the renderer, and is
     * cleared in onDestroy.
     */
    private var subscriptions = SubscriptionManager<PageEvent, ScreenAction>()

    /**
     * Whole-screen commands sent to the logic: First, Cancel, Last and Clear.
     */
    private val actionSubject =
        PublishSubject.create<PageEvent>()

    /**
     * renderMain feeds LoadPage(n) here whenever the logic reports IsLoading for page n.
     */
    private val pageSubject =
        PublishSubject.create<PageEvent>()

    /**
     * Taken from the "name" argument, default Page_Playroom. It decides which JumpEvent
     * updateMainVisibility and onBackPressed post.
     */
    var pageName = ""

    /**
     * 当前正在滑动的 layout
     */
    private val scrollStates = HashMap<ViewGroup, Boolean>()
    private val showSubject =
        PublishSubject.create<String>()
    /**
     * Keys still outstanding. While any remain, the debounced show handler does not stop the
     * layouts. Copy-on-write lets keys be added and removed from different threads without
     * locking.
     */
    private val pendingKeys = CopyOnWriteArrayList<String>()
    /**
     * Last scroll target from the adapter callback. -99 means no request yet; it is reset in
     * onCreate.
     */
    private var pendingPosition = -99
    /**
     * A single consumer that routes every ScreenAction from both logic streams to renderMain.
     */
    private val renderer = ValueConsumer<ScreenAction> { this.renderMain(it) }

    /**
     * True if any tracked recycler is mid-scroll. In this class only mainRecycler is put into
     * scrollStates, and its scroll listener keeps the value current.
     */
    private fun hasScrollingRecycler(): Boolean {
        val hasScrolling = scrollStates.values.contains(true)
        return hasScrolling
    }

    /**
     * Applies each ScreenAction from the logic. For page 1, or when isFirst is set, the adapter
     * data is replaced outright and Reload goes to initSubject. Later pages swap the list and
     * dispatch a DiffUtil result, so only changed rows rebind. History and favourites go into
     * three places: the model, the head row at position 0 if it is laid out, and data[0].headData,
     * so a later rebind of row 0 keeps them.
     */
    private fun renderMain(action: ScreenAction) {
        GLog.error("renderMain:$action")
        if (action is ScreenAction.IsLoading) {
            // Example: IsLoading for page 3 sets focused index 1 before requesting page 3; page 1
            // skips that step.
            if (action.page > 1) {
                adapter?.setFocusedIndex(1)
            }
            pageSubject.onNext(PageEvent.LoadPage(action.page))
        } else if (action is ScreenAction.OnPageLoaded) {
            if (action.page == 1 || action.isFirst) {
                adapter?.data = action.screenMainDataList
                GLog.error("发送ScreenDataInit.LoadFirstPageFinish")
                initSubject.onNext(PageEvent.Reload)
            } else {
                // Built before data is replaced, so the callback holds the old list and the new
                // one.
                val diffCallback = ScreenDiffCallback(adapter?.data, action.screenMainDataList)
                adapter?.data = action.screenMainDataList
                adapter?.let { DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(it) }
            }

            // The last page shows the end-of-list row.
            if (action.page == logic?.model?.maxPage) {
                adapter?.setFocusedIndex(2)
            }
        } else if (action is ScreenAction.LoadPageError) {
            adapter?.setFocusedIndex(3)
        } else if (action is ScreenAction.NoMoreData) {
            adapter?.setFocusedIndex(2)
        } else if (action is ScreenAction.InitError) {
            // Shows the error layout with the logic's code, then posts this page's JumpEvent.
            showErrorPage(action.code)
            updateMainVisibility()
        } else if (action is ScreenAction.GetFavourite) {
            logic?.model?.favourites = action.favourites
            val layoutManager = mainRecycler?.layoutManager
            val layout = layoutManager?.findViewByPosition(0)
            if (layout is ScreenMainLayout) {
                layout.head1?.favouriteGroup?.setList(action.favourites)
            }
            // The data copy is skipped while the list is empty, because data[0] exists only when
            // size > 0.
            val size = adapter?.data?.size ?: 0
            if (size > 0)
                adapter?.data?.get(0)?.headData?.favourite = action.favourites
        } else if (action is ScreenAction.GetHistory) {
            logic?.model?.histories = action.histories
            val layoutManager = mainRecycler?.layoutManager
            val layout = layoutManager?.findViewByPosition(0)
            if (layout is ScreenMainLayout) {
                layout.head1?.historyGroup?.setList(action.histories)
                layout.head2?.historyGroup()?.list = action.histories
            }
            val size = adapter?.data?.size ?: 0
            if (size > 0)
                adapter?.data?.get(0)?.headData?.history = action.histories
        }
    }

    /**
     * 根据页面名称发送跳转事件
     */
    private fun updateMainVisibility() {
        // Only these two page names map to a menu id; any other name posts nothing.
        if (pageName == "Page_Playroom") {
            EventBus.getDefault().post(JumpEvent("playroom"))
        } else if (pageName == "Page_Documentary") {
            EventBus.getDefault().post(
                JumpEvent(
                    "documentary"
                )
            )
        }
    }

    /**
     * 请求第一个位置的焦点
     */
    private fun focusFirstCard() {
        // Does nothing if row 0 is not laid out.
        val layoutManager = mainRecycler?.layoutManager
        val layout = layoutManager?.findViewByPosition(0)
        layout?.requestFocus()
    }

    /**
     * 依次发送 First、Cancel、Last 事件
     */
    private fun refreshHeads() {
        // First is the same request onContentCreated sends for the initial load. Cancel then Last
        // is the same pair that onResume and the account event send.
        actionSubject.onNext(PageEvent.First)
        actionSubject.onNext(PageEvent.Cancel)
        actionSubject.onNext(PageEvent.Last)
    }

    private fun scrollToTop() {
        val layoutManager = mainRecycler?.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(0, 0)
    }

    /**
     * 记录一个待完成的 key
     */
    fun addPendingKey(key: String?) {
        // Null keys are ignored. A duplicate key is stored twice, and each removePendingKey call
        // drops one copy.
        key?.let { pendingKeys.add(it) }
    }

    /**
     * 从列表中删除，如果是空，发送一条显示的消息
     */
    fun removePendingKey(key: String?) {
        // Emits "show" on every call that leaves the list empty, including when it was already
        // empty. The 500 ms debounce in onCreate merges bursts into one stopAllLayouts.
        pendingKeys.remove(key)
        if (pendingKeys.size == 0) {
            showSubject.onNext("show")
        }
    }

    /**
     * Returns to the first-load path. It hides the error, sets firstLoad so the next reveal
     * focuses through the layout callback, shows the spinner, hides the list, posts
     * JumpEvent("current") and re-sends First/Cancel/Last after 100 ms. cardsReady and pageReady
     * stay true, so the next Reload reveals the list again.
     */
    override fun onRetry() {
        hideErrorLayout()
        firstLoad = true
        loadingImage?.visibility = View.VISIBLE
        loadingImage?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                com.hx.tv.common.R.anim.rotate_loading
            )
        )
        mainRecycler?.visibility = View.GONE
        EventBus.getDefault().post(JumpEvent("current"))
        mainRecycler?.postDelayed({ refreshHeads() }, 100)
    }

    /**
     * Always consumes back by returning true, and posts this page's JumpEvent using the same
     * mapping as updateMainVisibility.
     */
    fun onBackPressed(): Boolean {
        if (pageName == "Page_Playroom") {
            EventBus.getDefault().post(JumpEvent("playroom"))
        } else if (pageName == "Page_Documentary") {
            EventBus.getDefault().post(JumpEvent("documentary"))
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_room_fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attached = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing name or missing arguments fall back to the playroom page.
        pageName = arguments?.getString("name") ?: "Page_Playroom"
        cardsReady = false
        pageReady = false

        // Builds the shared pools on an io thread and then emits Next. With a null context this is
        // skipped, so cardsReady stays false and the list is not revealed.
        context?.let { initViewPool(it) }

        // 监听焦点移动
        focusSubject.throttleFirst(
            48,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // UpFocus from row p > 1 focuses row p-1. From row 1 the target is head row 0; if
                // that row is not laid out, the helper scrolls to it and the handler stops there.
                // Otherwise a plain up restores the remembered column position, while a left/right
                // up asks head1 and head2 to focus their last items and defers a scroll to top on
                // head3. UpFocus from row 0 posts the page JumpEvent.
                if (it is FocusEvent.UpFocus) {
                    if (it.position > 1) {
                        pendingFocus = if (it.leftOrRight) {
                            it
                        } else {
                            null
                        }
                        val layoutManager = mainRecycler?.layoutManager
                        val view = layoutManager?.findViewByPosition(it.position - 1)
                        view?.requestFocus()
                    } else if (it.position == 1) {
                        pendingFocus = if (it.leftOrRight) {
                            it
                        } else {
                            null
                        }
                        val layout = laidOutRowOrScrollTo(0) ?: return@subscribe
                        GLog.error("layout:$layout ")
                        if (layout is ScreenMainLayout && pendingFocus == null) {
                            GLog.error("layout.columnId:${layout.columnId} ${columnPositions.get(this)?.get(layout.columnId)}")
                            layout.requestItemFocus(
                                columnPositions.get(this)?.get(layout.columnId),
                                33
                            )
                        } else if (layout is ScreenMainLayout) {
                            layout.head1?.focusLastCard()
                            layout.head2?.focusLastKingKong()
                            layout.head3?.scrollToTopDeferred()
                        }
                    } else if (it.position == 0) {
                        updateMainVisibility()
                    }
                } else if (it is FocusEvent.DownFocus) {
                    // Example with 10 items: positions 0 to 7 move focus to p+1; from row 0, row 1
                    // is first scrolled into place if it is not laid out. At position 8 (count-2)
                    // a plain down sends Clear, and position 9 does nothing.
                    val itemCount = (mainRecycler?.adapter?.itemCount ?: 0)
                    if (it.position < itemCount - 2) {
                        pendingFocus = if (it.leftOrRight) {
                            it
                        } else {
                            null
                        }
                        if (it.position == 0) {
                            laidOutRowOrScrollTo(1) ?: return@subscribe
                        }
                        val layoutManager = mainRecycler?.layoutManager
                        val view = layoutManager?.findViewByPosition(it.position + 1)
                        view?.requestFocus()
                    } else {
                        val count = mainRecycler?.adapter?.itemCount
                        if (count != null && it.position == count - 2 && !it.leftOrRight) {
                            actionSubject.onNext(PageEvent.Clear)
                        }
                    }
                }
            }) { GLog.errorWithThrowable(it.message, it) }

        focusSubjects().put(this, focusSubject)
        columnPositions().put(this, HashMap())
        pendingPosition = -99
        // Reveal gate. Next and Reload each set one flag, Previous only re-runs the check, and
        // other events return early. Once both flags are set and the fragment is attached, each of
        // these events runs the reveal. The reveal clears column positions, jumps to the top,
        // hides the spinner and top background, shows the list, copies the cached history and
        // favourites into row 0's data and notifies row 0 as inserted.
        this.initSubject
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                GLog.error("createPublishSubject receive:$it")
                when (it) {
                    is PageEvent.Next -> {
                        cardsReady = true
                    }
                    is PageEvent.Reload -> {
                        pageReady = true
                    }
                    is PageEvent.Previous -> {
                    }
                    else -> {
                        return@subscribe
                    }
                }
                if (cardsReady && pageReady && attached) {
                    columnPositions.get(this)?.clear()
                    val layoutManager = mainRecycler?.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(0, 0)
                    loadingImage?.clearAnimation()
                    loadingImage?.visibility = View.GONE
                    mainRecycler?.visibility = View.VISIBLE
                    topBackground?.visibility = View.GONE
                    val itemCount = adapter?.data
                    if (itemCount?.isNotEmpty() == true && logic?.model?.histories != null) {
                        adapter?.data?.get(0)?.headData?.history = logic?.model?.histories!!
                    }
                    if (adapter?.data?.isNotEmpty() == true && logic?.model?.favourites != null) {
                        adapter?.data?.get(0)?.headData?.favourite = logic?.model?.favourites!!
                    }
                    adapter?.notifyItemInserted(0)
                    GLog.error("isFirstIn:${isFirstLoad()}")
                    // The first reveal in the process focuses the first child after the next
                    // layout; later reveals reset row 0's items on the next frame.
                    if (isFirstLoad()) {
                        mainRecycler?.post { registerLayoutCallback() }
                        setFirstLoad(false)
                    } else {
                        mainRecycler?.post { scrollHeadAfterLoad() }
                    }
                }
            }
        // Each "show", from removePendingKey or a scroll reaching idle, restarts a 500 ms
        // debounce. The filter runs on the main thread afterwards, so stopAllLayouts runs only if
        // nothing is scrolling and no keys are pending at that moment.
        showSubject
            .debounce(
                500,
                TimeUnit.MILLISECONDS
            )
            .observeOn(AndroidSchedulers.mainThread())
            .filter { !hasScrollingRecycler() && pendingKeys.size == 0 }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                adapter?.stopAllLayouts()
            }

        // The logic is built with this fragment and page name. subscribeWithLifecycle pairs each
        // input subject with one logic stream and the renderer, and disposes them at ON_DESTROY.
        logic = ScreenRoomLogic(this, pageName)
        subscriptions.subscribeWithLifecycle(actionSubject, logic!!.screenRoomData, renderer, this, Lifecycle.Event.ON_DESTROY)
        subscriptions.subscribeWithLifecycle(pageSubject, logic?.dataByPage, renderer,
            this,
            Lifecycle.Event.ON_DESTROY
        )
        // Receives JumpEvent, NetWorkEvent and AccountInfoEvent on the main thread; onDestroy
        // unregisters first.
        EventBus.getDefault().register(this)
    }

    /**
     * The row at position when it is laid out; else null, after scrolling to it and asking for its
     * focus on the next frame.
     */
    private fun laidOutRowOrScrollTo(position: Int): View? {
        // When this returns null, callers stop there and rely on the posted requestFocus. If the
        // row is still not laid out when the post runs, nothing gets focus.
        val row = mainRecycler?.layoutManager?.findViewByPosition(position)
        if (row == null) {
            mainRecycler?.scrollToPosition(position)
            mainRecycler?.post {
                mainRecycler?.layoutManager?.findViewByPosition(position)?.requestFocus()
            }
        }
        return row
    }

    /**
     * Removes this instance from every companion map and scrolls to the top before
     * super.onDestroy. Subscriptions and logic are released after it. The shared pools and card
     * queues stay filled for the next instance.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        focusSubjects.remove(this)
        columnPositions.get(this)?.clear()
        columnPositions.remove(this)
        visibleMap.remove(this)
        scrollToTop()
        pendingKeys.clear()
        super.onDestroy()
        subscriptions.clearAll()
        logic?.release()
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }

    /**
     * Sends Cancel then Last, the same pair onResume sends; the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGarlatiaAccountInfoEvent(accountInfoEvent: AccountInfoEvent?) {
        actionSubject.onNext(PageEvent.Cancel)
        actionSubject.onNext(PageEvent.Last)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkEvent(netWorkEvent: NetWorkEvent) {
        GLog.infoDetail("netWorkEvent.isAvailable:" + netWorkEvent.isAvailable + " isErrorShowed:" + this.isErrorLayoutShowing)
        // Retries automatically only when the network returns while the error layout is showing;
        // any other network event is ignored.
        if (netWorkEvent.isAvailable && this.isErrorLayoutShowing) {
            onRetry()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // Every resume re-sends Cancel and Last to the logic.
        actionSubject.onNext(PageEvent.Cancel)
        actionSubject.onNext(PageEvent.Last)
    }

    /**
     * 顶部菜单切换到本页时，回到顶部并刷新第一个布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopBarMenuFocusRequest(jumpEvent: JumpEvent) {
        // The menu ids moviedom, documentary and playroom reset the screen: the top background is
        // hidden, column positions are forgotten, the list scrolls to the top on the next frame
        // and row 0's items reset after 200 ms. updateMainVisibility and onBackPressed post
        // documentary or playroom JumpEvents, so this and every other registered instance also
        // receive those posts.
        when (jumpEvent.menuId) {
            "moviedom", "documentary", "playroom" -> {
                topBackground?.visibility = View.GONE
                columnPositions.get(this)?.clear()
                mainRecycler?.post { scrollToTop() }
                mainRecycler?.postDelayed({
                    focusFirstLayoutAfterScroll()
                }, 200)
            }
        }
    }

    override fun onLayoutInflated(
        inflater: LayoutInflater?,
        container: View?
    ) {
        super.onLayoutInflated(inflater, container)

        frameLayout =
            container?.findViewById(R.id.screen_room_fragment_layout)
        loadingImage =
            container?.findViewById(R.id.screen_init_loading)
        GrayscaleViews.applyLayerType(pageName, loadingImage)
        GLog.infoDetail("logic?.model?.loadedPage:" + logic?.model?.loadedPage)
        // A loadedPage of 0, or a null model or logic, shows the spinning loader; any other value
        // means a page is already loaded, so the loader is hidden.
        if (logic?.model?.loadedPage == 0) {
            loadingImage?.visibility = View.VISIBLE
            loadingImage?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    com.hx.tv.common.R.anim.rotate_loading
                )
            )
        } else if (logic?.model?.loadedPage != null) {
            loadingImage?.clearAnimation()
            loadingImage?.visibility = View.GONE
        } else {
            loadingImage?.visibility = View.VISIBLE
            loadingImage?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    com.hx.tv.common.R.anim.rotate_loading
                )
            )
        }
        topBackground = container?.findViewById(R.id.screen_top_background)
        mainRecycler = container?.findViewById(R.id.screen_room_main_recycler)
        var linearLayoutManager = ScreenLinearLayoutManager(context, RecyclerView.VERTICAL, false, millisPerInch = 80f)
        mainRecycler?.apply {
            // Keeps at most one off-screen row in the item cache; other detached rows go to the
            // recycled view pool.
            setItemViewCacheSize(1)
            layoutManager = linearLayoutManager
            addItemDecoration(
                SpaceItemDecoration.Builder(context).setSpace(AutoSizeUtils.dp2px(context, 20f)).build()
            )
            // Seeds the state as idle so hasScrollingRecycler is false before the first scroll.
            scrollStates.put(this, false)
        }
    }

    /**
     * The adapter gets a focus callback into onMainFocusChange, this fragment, and a scroll-target
     * callback. The method ends by sending First to start loading.
     */
    override fun onContentCreated(inflater: LayoutInflater?, container: View?) {
        super.onContentCreated(inflater, container)
        GrayscaleViews.applyLayerType(pageName, pageErrorLayout)
        mainRecycler?.apply {
            setHasFixedSize(true)

            val mainAdapter = ScreenMainAdapter(
                { view, hasFocus ->
                    onMainFocusChange(this, view, hasFocus)
                },
                this@ScreenRoomFragment,
                { pendingPosition: Int ->
                    if (this@ScreenRoomFragment.pendingPosition == pendingPosition && this@ScreenRoomFragment.pendingPosition < 0) {
                        // Repeating the same negative target is ignored, so callback(-1) twice
                        // scrolls once. A repeated positive target scrolls each time.
                        return@ScreenMainAdapter
                    }
                    this@ScreenRoomFragment.pendingPosition = pendingPosition
                    // A positive n smooth-scrolls to row n. -1 and -2 jump to row 1 with a top
                    // offset of 323.5 dp or 350 dp. All three show the top background. Any other
                    // value, such as 0, hides the background and jumps to the top on the next
                    // frame.
                    layoutManager?.let {
                        if (pendingPosition > 0) {
                            (it as LinearLayoutManager).smoothScrollToPosition(this,
                                RecyclerView.State(),
                                pendingPosition
                            )
                            topBackground?.visibility = View.VISIBLE
                        } else if (pendingPosition == -1) {
                            (it as LinearLayoutManager).scrollToPositionWithOffset(
                                1,
                                AutoSizeUtils.dp2px(context, 323.5f)
                            )
                            topBackground?.visibility = View.VISIBLE
                        } else if (pendingPosition == -2) {
                            (it as LinearLayoutManager).scrollToPositionWithOffset(
                                1,
                                AutoSizeUtils.dp2px(context, 350f)
                            )
                            topBackground?.visibility = View.VISIBLE
                        } else {
                            GLog.error("scroll to Top..")
                            topBackground?.visibility = View.GONE
                            mainRecycler?.post {
                                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                            }
                        }
                    }
                }
                )
            this@ScreenRoomFragment.adapter = mainAdapter
            adapter = mainAdapter
            // Tracks mainRecycler's scroll state for hasScrollingRecycler. Each return to idle
            // also emits "show", so layouts stop 500 ms after scrolling settles if no keys are
            // pending.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mainRecycler?.let {
                            scrollStates.put(it, false)
                            showSubject.onNext("show")
                        }
                    } else {
                        mainRecycler?.let { scrollStates.put(it, true) }
                    }
                }
            })
        }
        GLog.error("start load data..")
        actionSubject.onNext(PageEvent.First)
    }

    override fun onStatusCode(code: Int) {
        super.onStatusCode(code)
        // Status code 20 moves focus into this screen: to the retry button when the error layout
        // shows, otherwise to row 0 on the next frame.
        if (code == 20) {
            if (isErrorLayoutShowing) {
                retryButton.requestFocus()
            } else {
                mainRecycler?.post { focusFirstCard() }
            }
        }
    }

    override fun setMovieActionListener(mainPlayInterface: MovieActionListener) {
    }

    override fun getFragment(): com.github.norderel.android.aimee.app.AimeeFragment {
        return this
    }

    override fun init(context: Context?) {
    }

    override fun onLoadStart() {
        super.onLoadStart()
        // visibleMap marks this instance true from onLoadStart until onLoadFinish.
        visibleMap.put(this, true)
    }

    override fun onLoadFinish() {
        super.onLoadFinish()
        visibleMap.put(this, false)
    }

    /**
     * Same reset as the top-bar jump: column positions are cleared, the list scrolls to the top on
     * the next frame and row 0's items reset 200 ms later.
     */
    override fun showContent() {
        super.showContent()

        topBackground?.visibility = View.GONE
        columnPositions.get(this)?.clear()
        mainRecycler?.post { scrollToTop() }
        GLog.error("show..:$mainRecycler fragment:$this")
        mainRecycler?.postDelayed({ refreshLayoutAfterShow() }, 200)
    }

    private fun initViewPool(context: Context) {

        // initPools runs on an io thread, and Next is then emitted on the main thread. The chain
        // is disposed at ON_DESTROY, so an instance destroyed before it finishes never receives
        // Next.
        Observable.just(context)
            .map {
                initPools(context)
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                GLog.error("发送ScreenDataInit.CreateCardsFinish")
                initSubject.onNext(PageEvent.Next)
            }
    }

    private fun initPools(context: Context) {
        // The caps apply to view type 0 only. The CardLayouts below are constructed on the io
        // thread.
        titlePool.setMaxRecycledViews(0, 50)
        cardPool.setMaxRecycledViews(0, 30)
        headPool.setMaxRecycledViews(0, 10)
        val size = cardCache().size
        // A queue is refilled only when fully drained; a queue holding even one card stays as is.
        // Example: with 3 cards left in cardCache, no new cards are built.
        if (size == 0) {
            for (i in 0 until 100) {
                cardCache().offer(CardLayout(context))
            }
        }
        val size2 = cardCache2().size
        if (size2 == 0) {
            for (i in 0 until 30) {
                cardCache2().offer(CardLayout(context))
            }
        }
    }

    /**
     * 刷新第一个布局的播放状态
     */
    private fun focusFirstLayoutAfterScroll() {
        // Does nothing unless row 0 is laid out and is a ScreenMainLayout.
        val layoutManager = mainRecycler?.layoutManager
        val view = layoutManager?.findViewByPosition(0)
        if (view is ScreenMainLayout) {
            (mainRecycler?.layoutManager?.findViewByPosition(0) as ScreenMainLayout).resetItems()
        }
    }

    /**
     * 布局完成后聚焦到第一个子 view，并清除布局回调
     */
    private fun scrollToLayoutAfterLoad() {
        // Runs as the layout manager's layoutCallback. It focuses the first attached child, which
        // is the topmost laid-out view rather than necessarily adapter position 0. It then clears
        // the callback, so later layout passes do not move focus again.
        val layout = mainRecycler?.layoutManager?.getChildAt(0)
        if (layout != null) {
            val requestFocus = mainRecycler?.layoutManager?.getChildAt(0)?.requestFocus()
            GLog.infoDetail("result:$requestFocus")
        }
        val layoutManager = mainRecycler?.layoutManager
        if (layoutManager is ScreenLinearLayoutManager) {
            layoutManager.layoutCallback = null
        }
    }

    /**
     * 重置第一个子布局的播放状态
     */
    private fun scrollHeadAfterLoad() {
        // Used on reveals after the first in place of the layout callback, and acts on the first
        // attached child.
        val layout = mainRecycler?.layoutManager?.getChildAt(0)
        if (layout != null) {
            (mainRecycler?.layoutManager?.getChildAt(0) as ScreenMainLayout).resetItems()
        }
    }

    private fun registerLayoutCallback() {
        val layoutManager = mainRecycler?.layoutManager
        // Focus waits for the custom layout manager's next layout pass; with any other layout
        // manager no callback is set and no focus is requested.
        if (layoutManager is ScreenLinearLayoutManager) {
            layoutManager.layoutCallback = {
                scrollToLayoutAfterLoad()
            }
        }
    }

    private fun refreshLayoutAfterShow() {
        GLog.error("mainRecyclerView?.layoutManager?.findViewByPosition(0):" + mainRecycler?.layoutManager?.findViewByPosition(0))
        // Same check as focusFirstLayoutAfterScroll, used 200 ms after showContent.
        val view = mainRecycler?.layoutManager?.findViewByPosition(0)
        if (view is ScreenMainLayout) {
            (mainRecycler?.layoutManager?.findViewByPosition(0) as ScreenMainLayout).resetItems()
        }
    }

    /**
     * 主列表子项焦点变化：恢复子项内的焦点位置，并滚动到合适的位置
     */
    private fun onMainFocusChange(
        recycler: RecyclerView,
        view: View,
        hasFocus: Boolean
    ) {
        // When a row gains focus, the child to focus is chosen: the last shown id after a
        // left/right up move, the first id after a left/right down move, otherwise the remembered
        // column position. Rows after position 0 are then smooth-scrolled toward the vertical
        // centre by offsets from RecyclerOffsets, with 15 dp passed in. When a row loses focus,
        // its background is cleared.
        if (hasFocus) {
            if (view is ScreenMainLayout) {
                var focusId: Int? = null
                when (pendingFocus) {
                    is FocusEvent.UpFocus -> focusId = view.showIds.lastOrNull()
                    is FocusEvent.DownFocus -> focusId = view.ids?.first()
                    else -> focusId = columnPositions.get(this)?.get(view.columnId)
                }
                view.requestItemFocus(focusId)
            }
            pendingFocus = null
            val adapterPosition = mainRecycler?.getChildAdapterPosition(view) ?: 0
            if (adapterPosition > 0) {
                val offsets = RecyclerOffsets.computeVerticalCenter(
                    recycler,
                    view,
                    AutoSizeUtils.dp2px(recycler.context, 15f)
                )
                recycler.smoothScrollBy(offsets[0], offsets[1])
            }
            // Example: with 12 data rows, focusing row 11 sends Clear to the logic. Row 0 neither
            // scrolls nor sends Clear, and neither does an unresolved position of -1.
            if (adapterPosition > 0 && adapterPosition == (adapter?.data?.size ?: 0) - 1) {
                actionSubject.onNext(PageEvent.Clear)
            }
        } else {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Returns showSubject, not pageSubject, so anything emitted here feeds the debounced
     * stopAllLayouts check.
     */
    fun getPageSubject(): PublishSubject<String> {
        return showSubject
    }

    /**
     * Returns the live map; any entry added through it counts toward hasScrollingRecycler.
     */
    fun getScrollStates(): HashMap<ViewGroup, Boolean> {
        return scrollStates
    }
}
