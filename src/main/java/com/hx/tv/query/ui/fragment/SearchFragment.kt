/*
 * Drives a TV search screen where the user builds a keyword on a full or T9 on-screen keyboard and
 * browses matching movies in a three-column grid. Keyboard clicks and delete/clear buttons change
 * the keyword in a shared SearchModel, which exposes two flows: search state (keyword and keyboard
 * mode) and list state (loading, success, no result, hidden, error). Two coroutines started in
 * onCreate collect these flows and update the views. EventBus events move D-pad focus between the
 * keyboard and the grid, and open a popup of letters for a T9 key. Views are bound in
 * onLayoutInflated, so every view field is null until then and is accessed null-safely.
 */
package com.hx.tv.query.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.norderel.android.aimee.util.BackgroundRunner
import com.hx.tv.common.util.GLog
import com.hx.tv.query.R
import com.hx.tv.query.ui.adapter.SearchGridLayoutManager
import com.hx.tv.query.ui.model.SearchModel
import com.hx.tv.query.ui.view.KeyboardAllView
import com.hx.tv.query.ui.view.KeyboardT9View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.diff.MovieDiffCallback
import errorui.BaseErrorFragment
import app.query.keyboard.QueryKeyboardAllAdapter
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils
import movie.list.GridSpacingDecoration
import movie.list.MovieListAdapter
import update.info.NetWorkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import search.LeftEdgeEvent
import search.ListState
import search.RightEdgeEvent
import search.T9ItemEvent
import app.util.ViewUtils

@NBSInstrumented
class SearchFragment : BaseErrorFragment() {
    private var queryText: TextView? = null
    private var resultLabel: TextView? = null
    private var recycler: RecyclerView? = null
    private var emptyButton: TextView? = null
    private var deleteButton: TextView? = null
    private var movieAdapter: MovieListAdapter? = null
    /**
     * Last focused grid item, used to restore focus when moving right from the keyboard; every
     * list state except Error sets it back to null, so the first visible child is used instead.
     */
    private var focusedView: View? = null
    /**
     * Background view that holds focus while a retry runs; onRetry makes it focusable, and the
     * success, no-result, hidden and error states make it unfocusable again.
     */
    private var focusBg: View? = null
    private var loadingImage: ImageView? = null
    private var emptyGroup: Group? = null
    private var allKeyboard: KeyboardAllView? = null
    private var t9Keyboard: KeyboardT9View? = null
    private var allKeyboardButton: Button? = null
    private var t9KeyboardButton: Button? = null

    // popup showing the letters of a pressed T9 key
    private var tipPopup: PopupWindow? = null
    private var focusHack: View? = null

    /**
     * Retry work stored by the Error state and run by onRetry, so a retry repeats the request that
     * failed (hot list or keyword search).
     */
    private var pendingAction : (() -> Unit)? = null
    /**
     * Scoped to the activity under the key "Search", so every fragment of the same activity that
     * uses this key shares one SearchModel, and the keyword survives recreation of this fragment.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(requireActivity()).get("Search", SearchModel::class.java)
    }
    private val model: SearchModel
        get() = viewModel

    private fun View.onEmptyButtonFocusChanged(b: Boolean) {
        if (b) {
            emptyButton?.setTextColor(Color.parseColor("#141414"))
        } else {
            emptyButton?.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    private fun View.onEmptyButtonClicked() {
        NBSActionInstrumentation.onClickEventEnter(this)
        model.clearKeyWord()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * D-pad right on the T9 button moves focus into the grid only when the last state is a
     * successful search with movies. Any right key-down is consumed, so focus never leaves the
     * button to the right by default.
     */
    private fun View.onT9ButtonKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
            val hasData = movieAdapter?.getMovies()?.isNullOrEmpty() == false
            val isSearchSuccess =
                model.getListStateFlow().value is ListState.SearchResultSuccess
            if (hasData && isSearchSuccess) {
                if (focusedView != null) {
                    // requestFocus returns false when the remembered item can no longer take
                    // focus, for example after it was recycled off screen; the first visible child
                    // is used then.
                    if (focusedView!!.requestFocus() != true)
                        recycler?.getChildAt(0)?.requestFocus()
                } else {
                    recycler?.getChildAt(0)?.requestFocus()
                }
            }
            return true
        }
        return false
    }

    private fun View.onDeleteButtonFocusChanged(b: Boolean) {
        if (b) {
            deleteButton?.setTextColor(Color.parseColor("#141414"))
        } else {
            deleteButton?.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    private fun View.onDeleteButtonClicked() {
        NBSActionInstrumentation.onClickEventEnter(this)
        model.deleteLastKeyWordChar()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Same grid-focus rule as the T9 button. When no results are showing, right is consumed unless
     * the error layout is visible; in that case focus goes to the retry button and false is
     * returned.
     */
    private fun View.onDeleteButtonKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
            val hasData = movieAdapter?.getMovies()?.isNullOrEmpty() == false
            val isSearchSuccess =
                model.getListStateFlow().value is ListState.SearchResultSuccess
            if (hasData && isSearchSuccess) {
                if (focusedView != null) {
                    if (focusedView!!.requestFocus() != true)
                        recycler?.getChildAt(0)?.requestFocus()
                } else {
                    recycler?.getChildAt(0)?.requestFocus()
                }
                return true
            }
            if (!isErrorLayoutShowing()) {
                return true
            }
            retryButton?.requestFocus()
        }
        return false
    }

    private fun onAllKeyboardItemClicked(view: View?, position: Int) {
        // Positions past the end of KeyboardAllView.keys are ignored, so only a real key can be
        // appended.
        if (position < KeyboardAllView.keys.size) {
            model.appendKeyWord(KeyboardAllView.keys[position])
        }
    }

    private fun View.onAllKeyboardButtonClicked() {
        model.switchToAllKeyboard()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Only recolours when T9 is active, that is when this button is the inactive one; the active
     * button keeps the colour that switchKeyboard gives it.
     */
    private fun View.onAllKeyboardButtonFocusChanged(b: Boolean) {
        if (model.getSearchState().value.isT9) {
            if (b) {
                allKeyboardButton?.setTextColor(Color.parseColor("#141414"))
            } else {
                allKeyboardButton?.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    private fun View.onT9KeyboardButtonClicked() {
        model.switchToT9Keyboard()
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun View.onT9KeyboardButtonFocusChanged(b: Boolean) {
        if (!model.getSearchState().value.isT9) {
            if (b) {
                t9KeyboardButton?.setTextColor(Color.parseColor("#141414"))
            } else {
                t9KeyboardButton?.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    /**
     * Runs when the T9 popup closes: the placeholder that held focus during the popup stops being
     * focusable, and focus goes back to the key that opened it.
     */
    private fun restoreFocusAfterTip(event: T9ItemEvent) {
        focusHack?.setFocusable(false)
        event.view?.requestFocus()
    }

    /**
     * The visibility checks make repeated calls with the same mode do nothing, so the collector
     * can call this on every search-state emission. The visible keyboard's button gets the
     * highlight colour and the other button gets white.
     */
    private fun switchKeyboard(toT9Model: Boolean) {
        if (toT9Model && (allKeyboard?.visibility == View.VISIBLE)) {
            //all to t9 model
            allKeyboard?.visibility = View.GONE
            allKeyboardButton?.setTextColor(Color.parseColor("#ffffff"))
            t9Keyboard?.visibility = View.VISIBLE
            t9KeyboardButton?.setTextColor(Color.parseColor("#DD021B"))
        }
        if (!toT9Model && (allKeyboard?.visibility != View.VISIBLE)) {
            //all model
            allKeyboard?.visibility = View.VISIBLE
            allKeyboardButton?.setTextColor(Color.parseColor("#DD021B"))
            t9Keyboard?.visibility = View.GONE
            t9KeyboardButton?.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    private fun showLoading() {
        loadingImage?.visibility = View.VISIBLE
        loadingImage?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                com.hx.tv.common.R.anim.rotate_loading
            )
        )
    }

    private fun hideLoading() {
        loadingImage?.visibility = View.GONE
        loadingImage?.clearAnimation()
    }

    /**
     * The given view is made focusable and focused before dismiss, so focus has a target while the
     * popup window goes away. Returns whether a popup was open.
     */
    private fun dismissTipPopup(view: View): Boolean {
        if (tipPopup != null && tipPopup!!.isShowing) {
            view.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            tipPopup?.dismiss()
            return true
        }
        return false
    }

    @SuppressLint("InflateParams")
    private fun createTipLayout(data: Array<String>): LinearLayout {
        var group: LinearLayout
        if (data.size == 2) {
            group =
                LayoutInflater.from(context)
                    .inflate(R.layout.query_keyboard_t9_float_2, null) as LinearLayout
        } else {
            group =
                LayoutInflater.from(context)
                    .inflate(R.layout.query_keyboard_t9_float, null) as LinearLayout
        }
        val clk = { view: View ->
            onTipItemClicked(view)
        }
        val viewOne = group.findViewById<Button>(R.id.button1)
        viewOne.setOnClickListener(clk)
        val viewThr = group.findViewById<Button>(R.id.button3)
        viewThr.setOnClickListener(clk)
        // Focus on button3 is posted with a delay because the popup is only shown after this
        // method returns, in onKeyboardT9ItemEvent.
        BackgroundRunner.postDelayed({ requestButtonFocus(viewThr) }, 10L)

        viewOne.text = data[0]
        viewOne.tag = data[0]
        ViewUtils.setVisibility(0, viewOne, viewThr)
        if (data.size == 2) {
            viewThr.text = data[1]
            viewThr.tag = data[1]
        } else if (data.size >= 4) {
            val vie2 = group.findViewById<Button>(R.id.button2)
            vie2.setOnClickListener(clk)
            vie2.text = data[1]
            vie2.tag = data[1]
            viewThr.text = data[2]
            viewThr.tag = data[2]
            val viewFour = group.findViewById<Button>(R.id.button4)
            viewFour.setOnClickListener(clk)
            viewFour.text = data[3]
            viewFour.tag = data[3]
            ViewUtils.setVisibility(0, vie2, viewFour)
            if (data.size > 4) {
                val viewFive = group.findViewById<Button>(R.id.button5)
                viewFive.text = data[4]
                viewFive.tag = data[4]
                viewFive.setOnClickListener(clk)
                ViewUtils.setVisibility(0, viewFive)
            }
        }
        return group
    }

    /**
     * The tag is cast to String, so only buttons filled by createTipLayout may use this listener.
     */
    private fun onTipItemClicked(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        model.appendKeyWord(v.tag as String)
        dismissTipPopup(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun requestButtonFocus(button: Button) {
        button.requestFocus()
    }

    /**
     * focusBg takes focus before pendingAction runs, so focus rests there until the next result
     * state makes it unfocusable again; the Loading state leaves it unchanged.
     */
    override fun onRetry() {
        super.onRetry()
        focusBg?.isFocusable = true
        focusBg?.requestFocus()
        pendingAction?.let { it() }
    }

    /**
     * Focuses the default key of the active keyboard and empties the keyword. Emptying the keyword
     * makes the search-state collector restore the prompt and reload the hot list if a search was
     * shown.
     */
    override fun onInit() {
        super.onInit()
        if (model.getSearchState().value.isT9) {
            t9Keyboard?.postFocusFifthItem()
        } else {
            allKeyboard?.postFocusFifteenthItem()
        }
        model.clearKeyWord()
    }

    override fun getLayoutId(): Int = R.layout.search_query_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Collection is tied to the fragment lifecycle, not the view's, so emissions can arrive
        // before onLayoutInflated has bound the views; that is why every view access here is
        // null-safe.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                model.getListStateFlow().collect { state ->
                    when (state) {
                        is ListState.SearchResultSuccess -> {
                            focusedView = null
                            hideErrorLayout()
                            hideLoading()
                            recycler?.visibility = View.VISIBLE
                            emptyGroup?.visibility = View.GONE
                            state.movies?.let { movies ->
                                val diffCallback = MovieDiffCallback(movieAdapter?.getMovies(), movies)
                                movieAdapter?.setMovies(movies)
                                movieAdapter?.let { adapter ->
                                    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter)
                                }
                                // Posting waits for the new items to be laid out. The first page
                                // scrolls back to the top; 100 ms later the first child takes
                                // focus if the state asks for it.
                                recycler?.post {
                                    if (state.isFirstPage) {
                                        (recycler?.layoutManager as? GridLayoutManager)
                                            ?.scrollToPositionWithOffset(0, 0)
                                    }
                                    recycler?.postDelayed({
                                        if (state.needFocus) {
                                            recycler?.getChildAt(0)?.requestFocus()
                                            focusBg?.isFocusable = false
                                        }
                                    }, 100L)
                                }
                            }
                            // The hot-list label is set only when the label is empty and there is
                            // no keyword, so a success state for a keyword search never overwrites
                            // the search-result label.
                            if (resultLabel?.text?.isEmpty() == true &&
                                model.getSearchState().value.keyWord == ""
                            ) {
                                resultLabel?.text = "热搜视频"
                            }
                        }
                        is ListState.Error -> {
                            hideLoading()
                            recycler?.visibility = View.GONE
                            emptyGroup?.visibility = View.GONE
                            showErrorPage(state.errorType)
                            // retried from onRetry()
                            pendingAction = if (state.isHotList) {
                                { model.loadHotList(true) }
                            } else {
                                { model.requestMovieList(model.getSearchState().value.keyWord, true) }
                            }
                            // The delay lets the error page take focus before focusBg gives it up.
                            retryButton?.postDelayed({ focusBg?.isFocusable = false }, 100L)
                        }
                        is ListState.NoResult -> {
                            hideLoading()
                            hideErrorLayout()
                            recycler?.visibility = View.GONE
                            emptyGroup?.visibility = View.VISIBLE
                            focusedView = null
                            focusBg?.isFocusable = false
                        }
                        is ListState.Hidden -> {
                            hideLoading()
                            hideErrorLayout()
                            recycler?.visibility = View.GONE
                            emptyGroup?.visibility = View.GONE
                            focusedView = null
                            focusBg?.isFocusable = false
                            resultLabel?.text = ""
                        }
                        is ListState.Loading -> {
                            showLoading()
                            hideErrorLayout()
                            recycler?.visibility = View.GONE
                            emptyGroup?.visibility = View.GONE
                            focusedView = null
                        }
                        else -> {

                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                model.getSearchState().collect { state ->
                    switchKeyboard(state.isT9)
                    // Checking for the search-result label means the prompt is restored and the
                    // hot list reloaded only when the user empties a keyword that had a search.
                    // Later emissions with an empty keyword, such as a keyboard switch, do nothing
                    // beyond switchKeyboard. The hot-list label is kept only while successful
                    // results are still on screen.
                    if (state.keyWord.isEmpty() && resultLabel?.text == "搜索结果") {
                        queryText?.text = "输入片名/人名的首字母"
                        queryText?.setTextColor(Color.parseColor("#999999"))
                        val hasData = movieAdapter?.getMovies()?.isNullOrEmpty() == false
                        if (hasData && model.getListStateFlow().value is ListState.SearchResultSuccess) {
                            resultLabel?.text = "热搜视频"
                        } else {
                            resultLabel?.text = ""
                        }
                        model.loadHotList()
                        return@collect
                    }
                    // Each emission with a non-empty keyword starts a new request, so every
                    // appended or deleted character searches again.
                    if (state.keyWord.isNotEmpty()) {
                        queryText?.text = state.keyWord
                        queryText?.setTextColor(Color.parseColor("#FFFFFF"))
                        resultLabel?.text = "搜索结果"
                        model.requestMovieList(state.keyWord)
                    }
                }
            }
        }

    }

    /**
     * Registered in onCreate; unregistering here stops events from reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pressing left at the keyboard's edge moves focus back into the active keyboard, to its third
     * item for T9 and its fifth item for the full keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardLeftEvent(event: LeftEdgeEvent?) {
        if (model.getSearchState().value.isT9) {
            t9Keyboard?.postFocusThirdItem()
        } else {
            allKeyboard?.postFocusFifthItem()
        }
    }

    /**
     * Same focus rule as the button key handlers: if there are no results but the error layout is
     * shown, the retry button takes focus instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardRightEvent(event: RightEdgeEvent?) {
        val hasData = movieAdapter?.getMovies()?.isNullOrEmpty() == false
        val isSearchSuccess =
            model.getListStateFlow().value is ListState.SearchResultSuccess
        if (hasData && isSearchSuccess) {
            if (focusedView != null) {
                if (focusedView!!.requestFocus() != true)
                    recycler?.getChildAt(0)?.requestFocus()
            } else {
                recycler?.getChildAt(0)?.requestFocus()
            }
        } else if (isErrorLayoutShowing()) {
            retryButton?.requestFocus()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardT9ItemEvent(event: T9ItemEvent?) {
        if (event != null) {
            val group = createTipLayout(event.data)
            if (tipPopup == null) {
                tipPopup = PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            } else {
                tipPopup?.contentView = group
            }
            // Measuring with 0, 0 passes MeasureSpec.UNSPECIFIED, so the content takes its natural
            // size before the popup is placed.
            group.measure(0, 0)
            val offsets = IntArray(2)
            event.view.getLocationOnScreen(offsets)
            val x: Int
            val y: Int
            val w: Int
            val h: Int
            // Offsets are built from two dimens: the popup item width F and the T9 key width K.
            // Two entries give w = F and h = K − F. More entries give w = 3F − K and h = 0. With K
            // = 120 and F = 80, two entries place the popup at key left − 40 and key top + 20;
            // more entries place it at key left − 60 and key top.
            if (event.data.size == 2) {
                w = (context?.resources?.getDimensionPixelOffset(R.dimen.query_keyboard_t9_float_item_width) ?: 0)
            } else {
                w = (context?.resources?.getDimensionPixelOffset(R.dimen.query_keyboard_t9_float_item_width) ?: 0) * 3 -
                        (context?.resources?.getDimensionPixelOffset(R.dimen.query_keyboard_t9_item_width) ?: 0)
            }
            if (event.data.size == 2) {
                h = (context?.resources?.getDimensionPixelOffset(R.dimen.query_keyboard_t9_item_width) ?: 0) -
                        (context?.resources?.getDimensionPixelOffset(R.dimen.query_keyboard_t9_float_item_width) ?: 0)
            } else {
                h = 0
            }
            x = offsets[0] - w / 2
            y = offsets[1] + h / 2
            tipPopup?.apply {
                isFocusable = true
                // A transparent background is set along with focusable = true so the popup can
                // take D-pad focus.
                setBackgroundDrawable(ColorDrawable(0))
                showAtLocation(event.view, Gravity.NO_GRAVITY, x, y)
            }
            // focusHack holds focus in the fragment while the popup is open; the dismiss listener
            // gives focus back to the pressed key.
            focusHack?.apply {
                isFocusable = true
                requestFocus()
            }
            tipPopup?.setOnDismissListener {
                restoreFocusAfterTip(event)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkEvent(netWorkEvent: NetWorkEvent) {
        GLog.infoDetail("netWorkEvent.isAvailable():" + netWorkEvent.isAvailable + " isErrorShowed:" + isErrorLayoutShowing())
        // Retries by itself only when the network comes back while the error page is shown.
        if (netWorkEvent.isAvailable && isErrorLayoutShowing()) {
            onRetry()
        }
    }

    /**
     * Despite its name, layoutResId is the inflated root view. It is dereferenced with !! for
     * t9KeyboardButton, so views after that point assume a non-null root.
     */
    override fun onLayoutInflated(inflater: LayoutInflater?, layoutResId: View?) {
        super.onLayoutInflated(inflater, layoutResId)
        queryText = layoutResId?.findViewById(R.id.query_text)
        emptyButton = layoutResId?.findViewById(R.id.search_button_empty)
        deleteButton = layoutResId?.findViewById(R.id.search_button_del)
        resultLabel = layoutResId?.findViewById(R.id.query_result_label)
        recycler = layoutResId?.findViewById(R.id.search_recycler)
        focusBg = layoutResId?.findViewById(R.id.search_focus_bg)
        loadingImage = layoutResId?.findViewById(R.id.search_loading_img)

        emptyButton?.onFocusChangeListener =
            View.OnFocusChangeListener { view, b -> view?.onEmptyButtonFocusChanged(b) }
        emptyButton?.setOnClickListener { view ->  view?.onEmptyButtonClicked() }
        deleteButton?.onFocusChangeListener =
            View.OnFocusChangeListener { view, b -> view?.onDeleteButtonFocusChanged(b) }
        deleteButton?.setOnClickListener { view ->  view?.onDeleteButtonClicked() }
        deleteButton?.setOnKeyListener { view, i, event -> view.onDeleteButtonKey(i, event) }
        allKeyboard = layoutResId?.findViewById(R.id.keyboard_all_view)
        allKeyboard?.getAdapter()?.setOnItemClickListener(object: QueryKeyboardAllAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                onAllKeyboardItemClicked(view, position)
            }
        })
        t9Keyboard = layoutResId?.findViewById(R.id.keyboard_t9_view)
        allKeyboardButton = layoutResId?.findViewById(R.id.keyboard_all_button)
        allKeyboardButton?.setOnClickListener { view -> view?.onAllKeyboardButtonClicked() }
        allKeyboardButton?.setOnFocusChangeListener { view, b -> view?.onAllKeyboardButtonFocusChanged(b) }
        t9KeyboardButton = layoutResId!!.findViewById(R.id.keyboard_t9_button)
        t9KeyboardButton?.setOnClickListener { view -> view?.onT9KeyboardButtonClicked() }
        t9KeyboardButton?.setOnFocusChangeListener { view, b -> view?.onT9KeyboardButtonFocusChanged(b) }
        t9KeyboardButton?.setOnKeyListener { v, keyCode, event -> v.onT9ButtonKey(keyCode, event) }

        // takes focus while the T9 popup is shown
        focusHack = layoutResId.findViewById(R.id.focus_hack)

        // Three columns, matching spanCount in the spacing decoration; dp values are converted to
        // pixels with AutoSizeUtils.
        val layoutManager = SearchGridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        recycler?.layoutManager = layoutManager
        recycler?.setHasFixedSize(true)
        recycler?.addItemDecoration(
            GridSpacingDecoration(
                AutoSizeUtils.dp2px(context, 15f),
                bottomSpacing = AutoSizeUtils.dp2px(context, 30f),
                spanCount = 3
            )
        )
        // Each focused item is remembered for restoring focus later and smoothly scrolled into
        // view.
        movieAdapter = MovieListAdapter(object : MovieListAdapter.OnItemFocusListener {
            override fun onItemFocusChanged(view: View, isFocused: Boolean, position: Int) {
                if (isFocused) {
                    focusedView = view
                    val layoutManager = recycler?.layoutManager as SearchGridLayoutManager
                    layoutManager.smoothScrollToPosition(
                        recycler,
                        RecyclerView.State(),
                        position
                    )
                    // Calls submitKeyWord once focus reaches the last ten items. With 30 movies
                    // the threshold is 20, so positions 20 to 29 trigger it. With fewer than ten
                    // movies the threshold is negative, so any focus triggers it. If there is no
                    // adapter, the threshold is 9.
                    val totalSize = movieAdapter?.getMovies()?.let { it.size - 10 } ?: 9
                    if (position >= totalSize) {
                        model.submitKeyWord()
                    }
               }
             }
         }
        )
        recycler?.adapter = movieAdapter
        emptyGroup = layoutResId.findViewById(R.id.search_empty_group)

        // Applies the current keyboard mode right away, because the search-state collector may
        // have run before these views existed.
        switchKeyboard(model.getSearchState().value.isT9)

        if (model.getSearchState().value.isT9) {
            t9Keyboard?.postFocusFifthItem()
        } else {
            allKeyboard?.postFocusFifteenthItem()
        }

    }

    override fun onContentCreated(inflater: LayoutInflater?, layoutResId: View?) {
        super.onContentCreated(inflater, layoutResId)
        // Loads the hot list as soon as the content exists, so the grid has something to show
        // before any keyword is typed.
        model.loadHotList()
    }
}
