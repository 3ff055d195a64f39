/*
 * Shows one column as a six-span grid of cards, fed by two reactive pipelines. onCreateView builds
 * SecondRoomLogic from the arguments and subscribes both pipelines before the base class creates
 * the content. intentSubject drives the first page through getSecondRoomData. pageChangeSubject
 * drives later pages through getDataByPage. Every ScreenResult lands in stateConsumer. It rebuilds
 * the adapter for page one or cached data, diffs later pages into the existing adapter, and sets
 * adapter.showType to track loading, end and empty states.
 */
package app.secondroom

import app.action.PageEvent
import app.screen.adapter.CardDiffCallback
import app.screen.adapter.ScreenMainAdapter2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.common.ui.view.HxRecyclerView
import com.hx.tv.screen.R
import com.hx.tv.screen.logic.SecondRoomLogic
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.reactivex.functions.Consumer as ValueConsumer
import decoration.SectionItemDecoration
import errorui.BaseErrorFragment
import io.reactivex.subjects.PublishSubject
import me.jessyan.autosize.utils.AutoSizeUtils
import ui.ScreenResult
import rx.task.SubscriptionManager

@NBSInstrumented
class SecondRoomFragment : BaseErrorFragment(){

    var recyclerView: HxRecyclerView? = null
    var titleView :TextView ?= null
    private var roomLogic : SecondRoomLogic? = null
    private var adapter : ScreenMainAdapter2 ?= null

    var tabBarId:String = ""
    var pinDaoId:String = ""
    var columnId:String = ""
    var pageName:String = ""

    val intentSubject: PublishSubject<PageEvent> = PublishSubject.create()
    private val pageChangeSubject: PublishSubject<PageEvent> = PublishSubject.create()

    private var disposables = SubscriptionManager<PageEvent, ScreenResult>()
    /**
     * A Loading result with page above 1 sets showType 1 and then forwards LoadPage to
     * pageChangeSubject. That subject is fed only from here, so paging moves from the first
     * pipeline into the second.
     */
    private val stateConsumer = ValueConsumer<ScreenResult> { state ->
        if (state is ScreenResult.Loading ){
            if (state.page > 1) adapter?.showType = 1
            pageChangeSubject.onNext(PageEvent.LoadPage(state.page))
        }else if (state is ScreenResult.Data){
            // Page one or cached data replaces the adapter. Old SectionItemDecoration instances
            // are removed in reverse index order so that removal does not shift the indexes still
            // to visit. This leaves exactly one decoration. For classifyType "2" or "3",
            // headerCount is 3, which matches the span lookup: 3 items × 2 spans fill one 6-span
            // row. Otherwise 6 single-span items fill that row.
            if (state.page == 1 || state.fromCache){
                titleView?.text = state.data.columnTitle
                adapter = ScreenMainAdapter2(state.data.columnStyle,this)
                recyclerView?.adapter = adapter
                recyclerView?.let { rv ->
                    for (i in rv.itemDecorationCount - 1 downTo 0) {
                        if (rv.getItemDecorationAt(i) is SectionItemDecoration) rv.removeItemDecorationAt(i)
                    }
                }
                recyclerView?.addItemDecoration(SectionItemDecoration(AutoSizeUtils.dp2px(context, 15F),AutoSizeUtils.dp2px(context, 55F),
                    headerCount = if(adapter?.classifyType == "2" || adapter?.classifyType == "3") 3 else 6,
                    spanCount = 6
                ))
                val cardList = state.data.cardLists
                if (cardList != null && cardList.size > 0){
                    adapter?.items = cardList
                    adapter?.notifyItemInserted(0)
                    // Posting defers focus until after the next layout pass. Before that pass,
                    // findViewByPosition(0) would return null and nothing would get focus.
                    recyclerView?.post { focusFirstItem() }
                }
            }else{
                // oldList is read before items is reassigned, so the diff compares the previous
                // contents with the incoming list. Only changed rows are dispatched and the
                // adapter is kept.
                val oldList = adapter?.items
                val diffCallback = CardDiffCallback(oldList,state.data.cardLists)
                state.data.cardLists?.let { adapter?.items = it }
                adapter?.let {
                    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(it)
                }
            }
            // When roomLogic or its viewModel is null, the comparison is false and showType
            // becomes 0. Reaching maxPage gives 2, the same value as Idle.
            if (state.page == roomLogic?.viewModel?.maxPage){
                adapter?.showType = 2
            }else {
                adapter?.showType = 0
            }
        }else if (state is ScreenResult.Empty){
            adapter?.showType = 3
        }else if (state is ScreenResult.Idle){
            adapter?.showType = 2
        }else if (state is ScreenResult.Error){
            showErrorPage(state.code)
        }
    }
    /**
     * Focus is requested only if position 0 currently has a laid-out view. Otherwise the call does
     * nothing.
     */
    private fun focusFirstItem() {
        val layoutManager = recyclerView?.layoutManager
        val firstPos = 0
        layoutManager?.findViewByPosition(firstPos)?.requestFocus()
    }

    /**
     * A retry re-emits First, so the reload goes through the same first-page pipeline as the
     * initial load.
     */
    override fun onRetry() {
        super.onRetry()
        intentSubject.onNext(PageEvent.First)
    }

    private fun loadArguments(){
         // A missing argument bundle or missing key leaves the field as an empty string.
         tabBarId = arguments?.getString("tabBarId","") ?: ""
         pinDaoId = arguments?.getString("pinDaoId","") ?: ""
         columnId = arguments?.getString("columnId","") ?: ""
         pageName = arguments?.getString("pageName","") ?: ""

        val logic = SecondRoomLogic(this, tabBarId, pinDaoId, columnId)
        roomLogic = logic
        // Both pipelines feed stateConsumer and end at ON_DESTROY. They subscribe here, on the
        // main thread, before PageEvent.First is emitted once the layout is in place.
        disposables.subscribeWithLifecycle(intentSubject, logic.getSecondRoomData(), stateConsumer, this, Lifecycle.Event.ON_DESTROY)
        // This second pipeline receives only the LoadPage events emitted by stateConsumer's
        // Loading branch.
        disposables.subscribeWithLifecycle(pageChangeSubject, roomLogic?.getDataByPage(), stateConsumer, this, Lifecycle.Event.ON_DESTROY)
    }

    override fun onContentCreated(inflater: LayoutInflater?, root: View?) {
        super.onContentCreated(inflater, root)
        intentSubject.onNext(PageEvent.First)
    }

    override fun getLayoutId(): Int {
        return R.layout.second_screen_room_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // The null check runs loadArguments only once per fragment instance. This stops the
        // subjects from being subscribed again if the view is recreated. It must run before
        // super.onCreateView, which leads to onContentCreated emitting First.
        if (roomLogic == null) loadArguments()
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return onCreateView
    }

    override fun onLayoutInflated(inflater: LayoutInflater?, root: View?) {
        super.onLayoutInflated(inflater, root)
        titleView = root?.findViewById(R.id.second_list_title)
        recyclerView = root?.findViewById(R.id.second_list_recycler)
        val layoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            // Example for classifyType "2" with 10 items: positions 0–2 span 2, positions 3–9 span
            // 1, and position 10 spans 6.
            override fun getSpanSize(position: Int): Int {
                // the item after the last card fills the whole row
                val isFooter = adapter?.items?.size == position
                return if (isFooter) 6 else if (adapter?.classifyType == "2"  || adapter?.classifyType == "3" ){
                     if (position < 3)  2 else 1
                }else{
                    1
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        // The layout manager and span lookup are set once here. The adapter itself is attached
        // later, in stateConsumer.
        recyclerView?.setHasFixedSize(true)
    }

    override fun onResume() {
        // Each lifecycle override wraps its super call in the matching NBSFragmentSession begin
        // and end calls.
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }
}
