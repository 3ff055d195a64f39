/*
 * A remote-driven side panel for full-screen playback with four focusable titles: movies, episode
 * list, definition and media type. Focusing a title shows only its content view and restyles the
 * titles. Picks in the card lists, denView or mediaTypeView go to onClickItemListener with the
 * current position, then itemOnClickItemListener reports onHidden and hides the panel through
 * setVis(GONE). Callers fill domInfoArr through refreshDomInfo and then call setVis(VISIBLE, pos),
 * which diffs both adapters, chooses the first focus and runs a 100 ms scroll loop. position and
 * subscription are shared state that setVis sets and that hiding and detaching clear.
 */
package com.hx.tv.moviedom.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.movie.card.FullItemDiffCallback
import app.movie.card.KeyDiffCallback
import app.movie.card.MovieCardAdapter
import app.movie.card.MovieLongCardAdapter
import app.tv.AppConfig
import com.alibaba.fastjson.JSON
import com.garlatia.frame.playersdk.StreamInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.model.FontManager
import com.hx.tv.common.ui.tvrecyclerview.widget.TvRecyclerView
import com.hx.tv.common.util.GLog
import com.hx.tv.moviedom.R
import com.hx.tv.player.FunctionDenView
import com.hx.tv.player.FunctionMediaTypeView
import io.reactivex.disposables.Disposable as PlaybackSubscription
import model.MovieEntry
import model.MovieItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements OnFocusChangeListener so the four titles share one handler that switches which
 * content view is visible.
 */
class DomFullPlayerFunctionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr
), View.OnFocusChangeListener {

    /**
     * The title that last gained focus: updateTitleStyles enlarges it, and the border-key
     * listeners send focus back to it.
     */
    var currentSelectedTitle: TextView? = null
    /**
     * Episode items set by refreshDomInfo. position indexes into this list, and the movies of that
     * item fill the movie row.
     */
    var domInfoArr: List<MovieItem> = ArrayList()
    /**
     * Episode index passed to setVis. Any setVis call without pos, hiding included, resets it to
     * -1, and updateMovies and updateDomAdapter then return early.
     */
    var position = -1
    private val movieAdapter = MovieLongCardAdapter()
    private val domInfoAdapter = MovieCardAdapter()
    /**
     * The setter pushes each new value to mediaTypeView so its highlighted entry matches the
     * property.
     */
    var mediaType: MediaType = MediaType.MEDIA_NULL
        set(value) {
            field = value
            mediaTypeView?.setNowSelected(value)
        }

    private var movieTitle: TextView? = null
    private var listTitle: TextView? = null
    private var definitionTitle: TextView? = null
    private var mediaTypeTitle: TextView? = null
    private var movieRecyclerView: TvRecyclerView? = null
    private var listRecyclerView: TvRecyclerView? = null
    private var denView: FunctionDenView? = null
    private var mediaTypeView: FunctionMediaTypeView? = null
    var onClickItemListener: OnItemClickListener? = null
    var itemOnClickItemListener: View.OnClickListener? = null
    /**
     * Scroll loop started by setVis(VISIBLE). It is disposed before a new one starts, on hide and
     * on detach.
     */
    private var subscription: PlaybackSubscription? = null

    init {
        // The frame never takes focus itself, and children get focus before it.
        isFocusable = false
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        LayoutInflater.from(context).inflate(R.layout.dom_player_function_view, this)
        movieTitle = findViewById<TextView>(R.id.dom_movie_title)
        listTitle = findViewById<TextView>(R.id.dom_list_title)
        definitionTitle = findViewById<TextView>(R.id.dom_definition_title)
        mediaTypeTitle = findViewById<TextView>(R.id.dom_player_function_media_type_title)
        movieRecyclerView = findViewById<View>(R.id.dom_movie_rv) as TvRecyclerView
        listRecyclerView = findViewById<View>(R.id.dom_rv) as TvRecyclerView
        denView = findViewById<View>(R.id.dom_den_view) as FunctionDenView
        mediaTypeView = findViewById<FunctionMediaTypeView>(R.id.dom_player_function_media_type_view)
        mediaTypeView?.itemViewListener = MediaTypeItemListener(this)
        mediaTypeView?.onInBorderKeyEventListener = InBorderKeyListener(this)
        // A stream pick is forwarded with the current position, then the shared close action hides
        // the panel.
        denView?.setTvDenItemViewListener { streamInfo ->
            onClickItemListener?.onStreamSelected(streamInfo, position)
            itemOnClickItemListener?.onClick(null)
        }
        // A border key inside denView sends focus back to the active title.
        denView?.setOnInBorderKeyEventListener {
            currentSelectedTitle?.requestFocus()
        }
        // Shared close action for every pick. onHidden receives position before setVis(GONE)
        // resets it to -1, so the order of these two lines matters.
        itemOnClickItemListener = View.OnClickListener { view ->
            onClickItemListener?.onHidden(position)
            this@DomFullPlayerFunctionView.setVis(GONE)
        }
        // All four titles share onFocusChange, which is what switches the content views.
        movieTitle?.onFocusChangeListener = this
        listTitle?.onFocusChangeListener = this
        definitionTitle?.onFocusChangeListener = this
        mediaTypeTitle?.onFocusChangeListener = this
        // When the media-type setting is on or sourceId equals "32", the media-type title is
        // hidden from the start.
        if(AppSettings.getInstance().isHideMediaType || AppConfig.sourceId == "32"){
            mediaTypeTitle?.visibility = GONE
        }
        // On key down, DOWN moves focus to the selected item of mediaTypeView (false if that view
        // is missing). RIGHT and UP are consumed so focus stays on this title. Every other key
        // passes through.
        mediaTypeTitle?.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return@setOnKeyListener mediaTypeView?.requestSelectedFocus() ?: false
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return@setOnKeyListener true
                }
            }
            false
        }
        movieAdapter.onItemClick = { item ->
            onClickItemListener?.onMovieSelected(item)
            itemOnClickItemListener?.onClick(null)
        }
        domInfoAdapter.onItemClickListener = { item ->
            onClickItemListener?.onDomInfoSelected(item, position)
            itemOnClickItemListener?.onClick(null)
        }

        // UP on a movie card returns focus to movieTitle.
        movieAdapter.onKeyListener = TitleKeyListener(this)
        // UP moves focus to listTitle on key down and is consumed for both actions. DOWN is always
        // consumed. RIGHT reports onBoundaryReached(true) only for a view type 2 item whose
        // adapter position equals domInfoArr.size, for example position 10 with ten items.
        domInfoAdapter.onKeyListener = { itemViewType: Int, position: Int, keyCode: Int, event: KeyEvent ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (event.action == KeyEvent.ACTION_DOWN)  {
                        listTitle?.requestFocus()
                    }
                   true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (itemViewType == 2 && domInfoArr.size == position) {
                        onClickItemListener?.onBoundaryReached(true)
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
        // When the adapter asks for more items, the host gets onBoundaryReached(false).
        domInfoAdapter.onLoadMoreListener = {
            onClickItemListener?.onBoundaryReached(false)
        }
        // Stable ids are enabled before the adapter is attached. With itemAnimator null, diff
        // updates are applied without animation.
        movieAdapter.setHasStableIds(true)
        movieRecyclerView!!.adapter = movieAdapter
        movieRecyclerView!!.itemAnimator = null
        movieRecyclerView!!.setSpacingWithMargins(AutoSizeUtils.dp2px(context, 0f), AutoSizeUtils.dp2px(context, 12f))
        domInfoAdapter.setHasStableIds(true)
        listRecyclerView!!.adapter = domInfoAdapter
        listRecyclerView!!.itemAnimator = null
        listRecyclerView!!.setSpacingWithMargins(AutoSizeUtils.dp2px(context, 0f), AutoSizeUtils.dp2px(context, 12f))
        // 绑定 KeyEvent 监听器
        bindKeyListeners()
    }

    /**
     * Resets all four titles to unselected at 15 sp with the normal face. It then marks
     * currentSelectedTitle selected at 20 sp, using the medium typeface or fake bold when none is
     * loaded.
     */
    private fun updateTitleStyles() {
        movieTitle?.isSelected = false
        listTitle?.isSelected = false
        definitionTitle?.isSelected = false
        mediaTypeTitle?.isSelected = false
        movieTitle?.textSize = 15F
        listTitle?.textSize = 15F
        definitionTitle?.textSize = 15F
        mediaTypeTitle?.textSize = 15F
        setNormalText(movieTitle)
        setNormalText(listTitle)
        setNormalText(definitionTitle)
        setNormalText(mediaTypeTitle)
        if (currentSelectedTitle != null) {
            currentSelectedTitle!!.isSelected = true
            currentSelectedTitle!!.textSize = 20F
            if (FontManager.mediumTypeface != null) {
                currentSelectedTitle!!.typeface = FontManager.mediumTypeface
            } else {
                currentSelectedTitle!!.paint.isFakeBoldText = true
            }
        }
    }

    // 恢复标题的普通字体
    private fun setNormalText(view: TextView?) {
        // Clearing fake bold undoes the fallback that updateTitleStyles applies to the selected
        // title when no typeface is loaded.
        if (FontManager.normalTypeface != null) {
            view?.typeface = FontManager.normalTypeface
        } else {
            view?.paint?.isFakeBoldText = false
        }
    }

    private fun bindKeyListeners() {
        // UP and LEFT are consumed for both key actions, so focus cannot leave movieTitle in those
        // directions.
        movieTitle?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? -> keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT }

        listTitle?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> return@setOnKeyListener true // 已处理
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        var tag = 0

                        // tag ends as the index of the last item marked playing, or 0 when none is
                        // marked.
                        domInfoAdapter.items?.forEachIndexed { itemIndex, item ->
                            if ((item as MovieItem).playing) tag = itemIndex
                        }

                        val layoutMgr = listRecyclerView!!.layoutManager
                        // This scrolls to the playing index, where focus below also goes. If that
                        // view is still not laid out after 100 ms, focus stays on the title even
                        // though the key was consumed.
                        layoutMgr?.scrollToPosition(tag)
                        listRecyclerView!!.postDelayed({
                            val position = tag
                            val layoutManager = listRecyclerView!!.layoutManager
                            // 尝试找到目标位置的视图
                            val targetView = layoutManager?.findViewByPosition(position)
                            // 如果目标视图已经存在，直接设置焦点
                            targetView?.requestFocus()
                        }, 100) // 延迟 100ms 等待滚动完成
                    }
                    // DOWN is consumed for both actions, so default focus search never runs and
                    // focus moves only through the delayed request.
                    return@setOnKeyListener true
                }
            }
            false
        }

        definitionTitle?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> return@setOnKeyListener true // 已处理
                // DOWN focuses the selected item of denView, and that call's result decides
                // whether the key is consumed.
                KeyEvent.KEYCODE_DPAD_DOWN -> return@setOnKeyListener denView!!.requestSelectedFocus()
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT is consumed when the media-type title is hidden under the same
                    // condition as in init, so focus stays on definitionTitle.
                    return@setOnKeyListener if (AppSettings.getInstance().isHideMediaType  || AppConfig.sourceId == "32") {
                        true
                    } else {
                        false
                    }
                }
                else -> return@setOnKeyListener false
            }
        }
    }

    // 按下返回键时隐藏面板
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        GLog.infoDetail("event?.keyCode:${event?.keyCode} event.action:${event?.action}")
        // Only BACK key-down is consumed here. BACK key-up and all other keys go through normal
        // dispatch.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Hiding is posted, so it runs after this dispatch returns.
            this@DomFullPlayerFunctionView.post {
                onClickItemListener?.onHidden(position)
                this@DomFullPlayerFunctionView.setVis(GONE)
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Any TextView that gains focus becomes the selected title. By id, only the matching content
     * view is then shown and the other three are set to GONE. Losing focus changes nothing, so the
     * last content view stays visible.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v is TextView && hasFocus) {
            currentSelectedTitle = v
            updateTitleStyles()
        }
        if (v != null) {
            if (v.id == R.id.dom_movie_title && hasFocus) {
                movieRecyclerView!!.visibility = VISIBLE
                listRecyclerView!!.visibility = GONE
                denView!!.visibility = GONE
                mediaTypeView?.visibility = GONE
            } else if (v.id == R.id.dom_list_title && hasFocus) {
                movieRecyclerView!!.visibility = GONE
                listRecyclerView!!.visibility = VISIBLE
                denView!!.visibility = GONE
                mediaTypeView?.visibility = GONE
            } else if (v.id == R.id.dom_definition_title && hasFocus) {
                movieRecyclerView!!.visibility = GONE
                listRecyclerView!!.visibility = GONE
                denView!!.visibility = VISIBLE
                mediaTypeView?.visibility = GONE
            } else if (v.id == R.id.dom_player_function_media_type_title && hasFocus) {
                movieRecyclerView!!.visibility = GONE
                listRecyclerView!!.visibility = GONE
                denView!!.visibility = GONE
                mediaTypeView?.visibility = VISIBLE
            }
        }
    }

    fun setCurrentBitrateIndex(index: Int) {
        denView!!.setSelectIndex(index)
    }

    /**
     * Both stream lists are passed unchanged to denView.
     */
    fun setDefaultBitrateIndex(strings: List<StreamInfo>?, strings1: List<StreamInfo>?) {
        denView!!.setDefault(strings, strings1)
    }

    fun setLoadingState(loadingState: Int) {
        domInfoAdapter.setState(loadingState)
    }

    /**
     * Sets visibility and position together. pos defaults to -1, so hiding clears the episode
     * index.
     */
    fun setVis(vis: Int, pos: Int = -1) {
        super.setVisibility(vis)
        position = pos
        when (vis) {
            GONE -> {
                // Hiding stops the scroll loop and empties the movie adapter, so the next show
                // diffs from an empty list.
                subscription?.dispose()
                movieTitle?.visibility = GONE
                movieAdapter.items = ArrayList<MovieEntry>()
                movieAdapter.notifyDataSetChanged()
            }
            VISIBLE -> {
                // The frame is already visible at this point. With no episodes or pos >= size, the
                // method returns before any content is filled.
                if (domInfoArr.isEmpty() || pos >= domInfoArr.size) return
                listTitle?.setVisibility(VISIBLE)
                updateDomAdapter()
                // First focus goes to movieTitle when the episode has movies. Otherwise it goes to
                // listTitle, and the result of that request is logged.
                if (!domInfoArr[pos].movies.isNullOrEmpty()) {
                    movieTitle?.visibility = VISIBLE
                    updateMovies()
                    movieTitle?.requestFocus()
                } else {
                    GLog.infoDetail("result:${listTitle?.requestFocus()}")
                }

                definitionTitle?.visibility = VISIBLE

                // Only the setting is checked again here. The sourceId case was hidden once in
                // init.
                if(AppSettings.getInstance().isHideMediaType) {
                    mediaTypeTitle?.visibility = GONE
                }

                if(subscription != null) subscription!!.dispose()

                // 每 100ms 滚动一次，直到目标项已布局出来
                subscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .takeUntil { aLong ->
                            val layoutManager = listRecyclerView?.layoutManager
                            val targetView = if(listRecyclerView != null && layoutManager != null) layoutManager.findViewByPosition(pos) else null
                            targetView != null
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                { aLong ->
                                    val layoutMgr = listRecyclerView?.layoutManager
                                    layoutMgr?.scrollToPosition(pos)
                                },
                                { throwable -> throwable.printStackTrace() }
                        )
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the scroll loop so it does not keep ticking after the view leaves the window.
        subscription?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Replaces the episode list and resets the adapter state to 0. The adapter is diffed only
     * while a position is set, which means while the panel is shown.
     */
    fun refreshDomInfo(domPlayInfoArr: List<MovieItem>) {
        domInfoArr = domPlayInfoArr
        domInfoAdapter.setState(0)
        if (position >= 0) {
            updateDomAdapter()
        }
    }

    /**
     * Diffs the current movie cards against the movies of the episode and dispatches the changes.
     * It then assigns a copy made by a JSON round trip, so the adapter holds separate objects from
     * domInfoArr. An empty list leaves the items as they were.
     */
    fun updateMovies() {
        if (position == -1) return
        val result = DiffUtil.calculateDiff(KeyDiffCallback(movieAdapter.items, domInfoArr[position].movies))
        result.dispatchUpdatesTo(movieAdapter)
        if (!domInfoArr[position].movies.isNullOrEmpty()) {
            movieAdapter.items = JSON.parseArray(JSON.toJSONString(domInfoArr[position].movies), MovieEntry::class.java)
            movieTitle?.visibility = VISIBLE
        }
    }

    /**
     * Same pattern as updateMovies, applied to the whole episode list: diff, dispatch, then assign
     * a copy made by a JSON round trip.
     */
    private fun updateDomAdapter() {
        if (position == -1 || domInfoArr.isEmpty()) return
        val result = DiffUtil.calculateDiff(FullItemDiffCallback(domInfoAdapter.items, domInfoArr))
        result.dispatchUpdatesTo(domInfoAdapter)
        if(!domInfoArr.isNullOrEmpty()) {
            domInfoAdapter.items = JSON.parseArray(JSON.toJSONString(domInfoArr), MovieItem::class.java)
        }
    }

    /**
     * Callbacks to the host. Each position argument is the episode index given to setVis.
     */
    interface OnItemClickListener {
        // 点击电影
        fun onMovieSelected(entry: MovieEntry?)
        // 选中清晰度
        fun onStreamSelected(streamInfo: StreamInfo, position: Int)
        // 选中媒体类型
        fun onMediaTypeSelected(mediaType: MediaType?, position: Int)
        // 点击分集
        fun onDomInfoSelected(item: MovieItem?, position: Int)
        // 触边
        fun onBoundaryReached(isNext: Boolean)

        /**
         * Called from both the BACK key and every pick, always before position resets.
         */
        fun onHidden(position: Int)
    }

    // 媒体类型选择监听
    private class MediaTypeItemListener(var view: DomFullPlayerFunctionView) : FunctionMediaTypeView.MediaTypeSelectListener {
        override fun onMediaTypeSelected(mediaType: MediaType) {
            view.onClickItemListener?.onMediaTypeSelected(mediaType, view.position)
            view.itemOnClickItemListener?.onClick(null)
        }
    }

    /**
     * UP is consumed for both key actions, but focus moves only on key down. Other keys pass
     * through.
     */
    private class TitleKeyListener(var view: DomFullPlayerFunctionView) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event != null) {
                    if(event.action == KeyEvent.ACTION_DOWN) view.movieTitle?.requestFocus()
                }
                true // 已处理
            } else {
                false
            }
        }

    }

    // 媒体类型视图触边监听
    private class InBorderKeyListener(var view: DomFullPlayerFunctionView) : FunctionMediaTypeView.BorderKeyEventListener {

        /**
         * 向上寻焦
         */
        override fun onBorderUp() {
            // The border key in the media-type view returns focus to the active title.
            view.currentSelectedTitle?.requestFocus()
        }
    }
}
