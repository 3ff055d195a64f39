/*
 * Builds and runs a full-width header column for a TV screen page. A RelativeLayout is filled in
 * code with label, title (text or image), release, director, description and rating text views, a
 * bottom background and a horizontal card RecyclerView, while MainPlay shows the picture or video
 * of the focused card. bind must run first: it creates MainLogic and MainPlay, registers a
 * lifecycle observer, builds the views and subscribes to cardSubject. updateCardList then supplies
 * data, and adapter focus changes drive selectedIndex, playMovieAt and bindCard. Focus leaves the
 * column as UpFocus or DownFocus events on the fragment's shared PublishSubject.
 */
package com.hx.tv.screen.ui.view

import app.action.FocusEvent
import app.action.ViewAction
import app.screen.adapter.FullCardAdapter as HeadCardAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.norderel.android.aimee.business.AimeeBusiness
import com.hx.tv.common.api.CommonApiClient
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.MovieUv
import com.hx.tv.common.ui.view.HxRecyclerView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.HxTextViewNumber
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.FullCardData
import com.hx.tv.screen.logic.MainLogic
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.layout.ScreenLinearLayoutManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration
import app.tv.GrayscaleViews
import app.tv.RecyclerOffsets
import target.Target2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import me.jessyan.autosize.utils.AutoSizeUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import screen.ui.UiEventWithError
import rx.task.SubscriptionManager
import app.util.DeviceUtils
import app.util.ViewUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * mainLogic is lateinit and is set in bind only when the fragment has a context, so bind must run
 * with a context before pause or resume is called.
 */
class Head3(override var fragment: ScreenRoomFragment?) : CardColumn {
    private var rootLayout: RelativeLayout? = null

    private var mainPlay: MainPlay? = null
    private lateinit var mainLogic: MainLogic
    private var currentCard: FullCardData? = null
    private var labelTextView: HxTextViewMedium? = null
    private var labelLineView: View? = null
    private var titleView: TextView? = null
    private var directorView: TextView? = null
    private var descView: TextView? = null
    private var titleImageView: ImageView? = null
    private var releaseTimeView: TextView? = null
    private var bottomBackgroundView: View? = null
    private var recyclerView: HxRecyclerView? = null
    /**
     * Column index set through setPosition; it is sent as the position in every UpFocus and
     * DownFocus event.
     */
    private var focusPosition = 0
    /**
     * Called with columnId, the focused item view's id and true after a card gains focus.
     */
    private var onItemClick: ((String, Int, Boolean) -> Unit)? = null
    private var cardAdapter: HeadCardAdapter? = null

    private var ratingView: TextView? = null
    private var ratingBeforeView: TextView? = null
    private var ratingUnitView: TextView? = null
    private var ratingOrgView: TextView? = null
    /**
     * Key of the card whose view count was last requested: its vid, or its position as a string
     * when vid is null. The cardSubject subscriber compares responses against it.
     */
    private var currentVid: String? = null
    /**
     * Index into cardList of the focused card; scrollToTopDeferred and resetSelection set it back
     * to 0.
     */
    private var selectedIndex = 0

    // 按上键时把焦点交给标签，并暂时移除监听，标签失去焦点后再重新设置
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
            && event.action == KeyEvent.ACTION_DOWN
        ) {
            // Returning true consumes this press, so the default focus search does not also run.
            // Once the listener is removed, later Up presses fall through to it until the label
            // loses focus.
            onRetryFocusOnKey()
            labelTextView?.setOnKeyListener(null)
            return@OnKeyListener true
        }
        return@OnKeyListener false
    }

    /**
     * Puts keyListener back when the label loses focus, so the first Up press after the label is
     * reached again sends UpFocus once more.
     */
    private fun onLabelFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            labelTextView?.setOnKeyListener(keyListener)
        }
    }

    /**
     * Last link of the left text chain, anchored below the director view. Like the others it is
     * 288dp wide, single line and ends in an ellipsis.
     */
    private fun createDescView() {
        val view = HxTextViewNormal(fragment?.context)
        descView = view
        view.id = R.id.head_3_desc
        view.setTextColor(Color.WHITE)
        view.textSize = 12f
        view.includeFontPadding = false
        view.isSingleLine = true
        view.ellipsize = TextUtils.TruncateAt.END
        val params = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(fragment?.context, 288f), -2
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_dir)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 8f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, descView) }
        rootLayout?.addView(descView, params)
    }

    /**
     * Anchored below the release-time view, 16dp lower, with the same 60dp left margin as the rest
     * of the left column.
     */
    private fun createDirectorView() {
        val view = HxTextViewNormal(fragment?.context)
        directorView = view
        view.id = R.id.head_3_dir
        view.setTextColor(Color.WHITE)
        view.textSize = 12f
        view.includeFontPadding = false
        view.isSingleLine = true
        view.ellipsize = TextUtils.TruncateAt.END
        val params = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(fragment?.context, 288f), -2
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_release_time)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 16f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, directorView) }
        rootLayout?.addView(directorView, params)
    }

    /**
     * Width is wrap_content (-2), but ALIGN_LEFT and ALIGN_RIGHT on the label text stretch the 2dp
     * line to exactly the label's width.
     */
    private fun createLabelLine() {
        val view = View(fragment?.context)
        labelLineView = view
        view.id = R.id.head_3_label_line
        view.setBackgroundColor(Color.parseColor("#AA0E15"))
        val params = RelativeLayout.LayoutParams(
            -2, AutoSizeUtils.dp2px(fragment?.context, 2f)
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_label_text)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 5f)
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.head_3_label_text)
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.head_3_label_text)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, labelLineView) }
        rootLayout?.addView(labelLineView, params)
    }

    /**
     * Top of the left chain, 129dp from the parent top. The line sits below it, the title or title
     * image below the line, then release time, director and description. RelativeLayout resolves
     * these id rules when it measures, so the order in which siblings are added does not break
     * them.
     */
    private fun createLabelText() {
        val view = HxTextViewMedium(fragment?.context)
        labelTextView = view
        // Focusable so onRetryFocusOnKey can move focus here from the card list.
        view.isFocusable = true
        labelTextView?.id = R.id.head_3_label_text
        labelTextView?.setTextColor(Color.WHITE)
        labelTextView?.textSize = 12f
        labelTextView?.includeFontPadding = false
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 129f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, labelTextView) }
        rootLayout?.addView(labelTextView, params)

        labelTextView?.setOnKeyListener(keyListener)
        labelTextView?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onLabelFocusChange(v, hasFocus) }
    }

    /**
     * The rating cluster hangs off the right edge: the unit is pinned to the parent's right with a
     * 60dp margin, the number sits left of it 170dp from the top, the prefix text sits left of the
     * number, and the source text sits below it. All four start GONE until bindCard or the
     * view-count subscriber shows them.
     */
    private fun createRatingView() {
        val view = HxTextViewNumber(fragment?.context)
        ratingView = view
        view.id = R.id.head_3_rating
        view.textSize = 28f
        view.setTextColor(Color.WHITE)
        view.includeFontPadding = false
        view.visibility = View.GONE
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.LEFT_OF, R.id.head_3_rating_unit)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 170f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, ratingView) }
        rootLayout?.addView(ratingView, params)
    }

    /**
     * Bottom-aligned with the large 28sp number so the 10sp prefix shares its baseline area; only
     * the view-count branch makes it visible.
     */
    private fun createRatingBeforeView() {
        val view = HxTextViewNormal(fragment?.context)
        ratingBeforeView = view
        view.id = R.id.head_3_rating_before
        view.textSize = 10f
        view.setTextColor(Color.WHITE)
        view.includeFontPadding = false
        view.visibility = View.GONE
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.LEFT_OF, R.id.head_3_rating)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.head_3_rating)
        params.bottomMargin = AutoSizeUtils.dp2px(fragment?.context, 2f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, ratingBeforeView) }
        rootLayout?.addView(ratingBeforeView, params)
    }

    /**
     * Placed under the number on the right edge; its text is either the rating source or the
     * view-count caption.
     */
    private fun createRatingOrgView() {
        val view = HxTextViewNormal(fragment?.context)
        ratingOrgView = view
        view.id = R.id.head_3_rating_organization
        view.textSize = 10f
        view.setTextColor(Color.WHITE)
        view.includeFontPadding = false
        view.visibility = View.GONE
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.BELOW, R.id.head_3_rating)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 10f)
        params.rightMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, ratingOrgView) }
        rootLayout?.addView(ratingOrgView, params)
    }

    /**
     * Anchor of the cluster: the rating view refers to this id through LEFT_OF, so its position
     * fixes where the number and prefix land.
     */
    private fun createRatingUnitView() {
        val view = HxTextViewNormal(fragment?.context)
        ratingUnitView = view
        view.id = R.id.head_3_rating_unit
        view.textSize = 10f
        view.setTextColor(Color.WHITE)
        view.includeFontPadding = false
        view.visibility = View.GONE
        val params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.head_3_rating)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        params.bottomMargin = AutoSizeUtils.dp2px(fragment?.context, 2f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, ratingUnitView) }
        rootLayout?.addView(ratingUnitView, params)
    }

    /**
     * Without a context it returns before building anything, leaving recyclerView and cardAdapter
     * null; later calls reach them only through ?. and do nothing.
     */
    private fun createRecyclerView() {
        val ctx = fragment?.context ?: return
        val view = HxRecyclerView(ctx)
        recyclerView = view
        view.id = R.id.head_3_recycler
        view.isFocusable = false
        view.clipToPadding = false
        view.clipChildren = false
        view.interceptBack = true
        view.layoutManager = ScreenLinearLayoutManager(
            ctx, RecyclerView.HORIZONTAL, false
        )
        // 15dp between cards and 60dp at both ends, the same 60dp used as the left margin of the
        // text column.
        view.addItemDecoration(
            SpaceItemDecoration.Builder(ctx).setOrientation(RecyclerView.HORIZONTAL)
                .setSpace(AutoSizeUtils.dp2px(ctx, 15f))
                .setEdgeSpace(AutoSizeUtils.dp2px(ctx, 60f)).build()
        )
        // Full width (-1), 145dp tall, pinned to the parent bottom with half a dp of margin.
        val params = RelativeLayout.LayoutParams(
            -1, AutoSizeUtils.dp2px(ctx, 145f)
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = AutoSizeUtils.dp2px(ctx, 0.5f)
        val adapter = HeadCardAdapter(ctx, fragment?.pageName)
        cardAdapter = adapter
        // Up from a card takes the same path as Up on the label: focus the label and send UpFocus.
        adapter.onUpListener = ::onRetryFocusOnKey

        // Shows the selected card's large picture again and sends DownFocus with this column's
        // position; selectedIndex must be valid for cardList here.
        cardAdapter?.onEdgeListener = { hasFocus ->
            mainPlay?.showImageByMovie(currentCardList()[selectedIndex].bigPic1)
            val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
            subject?.onNext(FocusEvent.DownFocus(getPosition(), hasFocus))
        }

        // 选择、获取焦点回调
        cardAdapter?.onFocusChangeListener = { hasFocus, position, itemView ->
            if (hasFocus) {
                // Order matters: the index is stored before playMovieAt and bindCard so any later
                // read of selectedIndex (onResume, onEdgeListener) points at this card.
                selectedIndex = position
                playMovieAt(position)
                recyclerView?.let {
                    // computeHorizontalCenter returns an x/y pair, given the 15dp item spacing,
                    // that smoothScrollBy uses to center the focused card.
                    val distance = RecyclerOffsets.computeHorizontalCenter(
                        it, itemView, AutoSizeUtils.dp2px(ctx, 15f)
                    )
                    it.smoothScrollBy(distance[0], distance[1])
                }

                // bindCard returns early when the card is already current, so moving focus back to
                // the same card does not reload its texts.
                bindCard(position)

                // Posted so the click callback runs after the current focus change has finished
                // dispatching.
                recyclerView?.post {
                    itemClickListener()?.invoke(columnId, itemView.id, true)
                }
            }
        }
        cardAdapter?.onClickListener = { position ->
            jumpToPage(currentCardList()[position])
        }
        recyclerView?.adapter = cardAdapter
        // Declares that adapter changes do not alter the list's own size, which suits its fixed
        // 145dp height.
        recyclerView?.setHasFixedSize(true)
        rootLayout?.addView(recyclerView, params)
    }

    private fun createReleaseTimeView() {
        val view = HxTextViewMedium(fragment?.context)
        releaseTimeView = view
        view.id = R.id.head_3_release_time
        view.setTextColor(Color.WHITE)
        view.textSize = 14f
        view.includeFontPadding = false
        view.isSingleLine = true
        view.ellipsize = TextUtils.TruncateAt.END
        val params = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(fragment?.context, 288f), -2
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_title)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 13f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, releaseTimeView) }
        rootLayout?.addView(releaseTimeView, params)
    }

    private fun createTitleView() {
        val view = HxTextViewMedium(fragment?.context)
        titleView = view
        view.id = R.id.head_3_title
        view.setTextColor(Color.WHITE)
        view.textSize = 34f
        view.includeFontPadding = true
        view.maxLines = 2
        view.ellipsize = TextUtils.TruncateAt.END
        val params = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(fragment?.context, 340f), -2
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_label_line)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 10f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, titleView) }
        rootLayout?.addView(titleView, params)
    }

    private fun createTitleImageView() {
        val view = ImageView(fragment?.context)
        titleImageView = view
        view.id = R.id.head_3_title_image
        view.scaleType = ImageView.ScaleType.FIT_START
        val params = RelativeLayout.LayoutParams(
            -2, AutoSizeUtils.dp2px(fragment?.context, 80f)
        )
        params.addRule(RelativeLayout.BELOW, R.id.head_3_label_line)
        params.topMargin = AutoSizeUtils.dp2px(fragment?.context, 10f)
        params.leftMargin = AutoSizeUtils.dp2px(fragment?.context, 60f)
        fragment?.let { GrayscaleViews.applyLayerType(it.pageName, titleImageView) }
        rootLayout?.addView(titleImageView, params)
    }

    /**
     * 添加底部的背景图
     */
    private fun addBottomBackground() {
        val view = View(fragment?.context)
        bottomBackgroundView = view
        view.setBackgroundResource(R.drawable.head_3_bottom_background)
        val params = RelativeLayout.LayoutParams(
            -1, AutoSizeUtils.dp2px(fragment?.context, 100f)
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rootLayout?.addView(bottomBackgroundView, params)
    }

    /**
     * Replaced, not merged, by updateCardList. bindCard, playMovieAt and the listeners index it by
     * position, so every position they receive must be valid for the current list.
     */
    private var cardList = ArrayList<FullCardData>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateCardList(data: ArrayList<FullCardData>) {
        cardList = data
        cardAdapter?.setItems(data)
        cardAdapter?.notifyDataSetChanged()
    }

    fun scrollToTopDeferred() {
        // Posted so it runs after pending layout. It resets selection, plays and binds card 0,
        // then scrolls to position 0 with zero offset; the list must not be empty.
        recyclerView?.post {
            selectedIndex = 0
            recyclerView?.resetFocusState()
            playMovieAt(0)
            bindCard(0)
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * 绑定指定位置的卡片数据
     */
    fun bindCard(position: Int) {
        // Throws IndexOutOfBoundsException when position is outside cardList.
        val ct = cardList[position]

        // The same card (by equals) bound again returns here, so repeated focus on one card does
        // not reload the title image or send another view-count request.
        if (currentCard == ct) {
            return
        }
        currentCard = ct

        // The title is shown either as text or as an image, and the release-time view is
        // re-anchored below whichever one is visible.
        if (ct.titlePic.isNullOrEmpty()) {
            titleImageView?.visibility = View.GONE
            titleView?.text = ct.title
            val layoutParams = releaseTimeView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(
                RelativeLayout.BELOW,
                R.id.head_3_title
            )
        } else {
            // The image loads asynchronously. For example, if the user moves from card A to card B
            // before A's image arrives, A's callback sees currentCard is B and returns without
            // touching the views.
            ImageLoadHelper.loadImage(
                titleImageView, ct.titlePic,
                target = object : Target2 {
                    override fun onSuccess(drawable: Drawable) {
                        if (currentCard != ct) return
                        titleImageView?.visibility = View.VISIBLE
                        titleImageView?.setImageDrawable(drawable)
                        titleView?.text = ""
                        val layoutParams =
                            releaseTimeView?.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.addRule(
                            RelativeLayout.BELOW,
                            R.id.head_3_title_image
                        )
                    }

                    override fun onError(errorDrawable: Drawable?) {
                        if (currentCard != ct) return
                        titleImageView?.visibility = View.GONE
                        titleView?.text = ct.title
                        val layoutParams =
                            releaseTimeView?.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.addRule(
                            RelativeLayout.BELOW,
                            R.id.head_3_title
                        )
                    }
                })
        }
        // The label shows the card's tag whatever the title path.
        labelTextView?.text = ct.tag

        //设置剧集更新文字
        if (!ct.tip.isNullOrEmpty() && ct.jump?.vtype == "12") {
            // The release line shows the tip only for vtype "12"; for vtype "5" the tip is added
            // to the director line instead.
            releaseTimeView?.text = ct.tip
        } else {
            releaseTimeView?.text = ""
        }

        // Fields are joined by single spaces, so director D, area A, showTime S and, for vtype
        // "5", tip T give "D A S T". A null field appears as the text null, because string
        // templates print it that way.
        var directorText = "${ct.director} ${ct.area} ${ct.showTime}"
        if (ct.jump?.vtype == "5") {
            directorText += " ${ct.tip}"
        }
        directorView?.text = directorText
        if (ct.desc.isNullOrEmpty()) {
            descView?.text = ""
        } else {
            descView?.text = ct.desc
        }

        // Only the value "1" shows the stored rating; any other value, including null, hides the
        // cluster and asks for a view count instead.
        if (ct.needRatingShow == "1") {

            // The prefix belongs only to the "less than" view-count case, so it is hidden when a
            // rating is shown.
            ratingBeforeView?.visibility = View.GONE
            ratingView?.text = ct.rating
            // An empty or null ratingText falls back to the built-in source label.
            ratingOrgView?.text =
                if (TextUtils.isEmpty(ct.ratingText)) "豆瓣评分" else ct.ratingText
            ratingUnitView?.text = "分"
            // 0 is View.VISIBLE; ratingBeforeView is not in this list and stays GONE.
            ViewUtils.setVisibility(
                0,
                ratingView, ratingOrgView,
                ratingUnitView, ratingOrgView
            )
        } else {
            // INVISIBLE rather than GONE keeps the cluster's space while the view-count request is
            // pending.
            ViewUtils.setVisibility(
                View.INVISIBLE,
                ratingView, ratingOrgView,
                ratingUnitView, ratingOrgView,
                ratingBeforeView
            )
            // 不展示评分时改为查询观看人数
            currentVid = cardList[position].jump?.vid ?: position.toString()
            // currentVid is set just before emitting, so the subscriber in bind can tell whether a
            // response still belongs to this card.
            cardSubject.onNext(ct)
        }


        // Colors are set on every bind; a null or empty color resets to white so colors from the
        // previous card do not carry over.
        applyColor(ct.tagColor, labelTextView)
        applyColor(ct.titleColor, titleView)
        applyColor(ct.releaseTimeColor, releaseTimeView)
        applyColor(ct.directorColor, directorView)
        applyColor(ct.descColor, descView)
        applyColor(ct.ratingColor, ratingBeforeView)
        applyColor(ct.ratingColor, ratingView)
        applyColor(ct.ratingColor, ratingOrgView)
        applyColor(ct.ratingColor, ratingUnitView)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so card color
     * fields must be valid color strings or empty.
     */
    private fun applyColor(color: String?, view: TextView?) {
        if (!color.isNullOrEmpty()) {
            view?.setTextColor(Color.parseColor(color))
        } else {
            view?.setTextColor(Color.WHITE)
        }
    }

    /**
     * A PublishSubject keeps no earlier items, so cards emitted before bind subscribes are not
     * queried.
     */
    private var cardSubject: PublishSubject<FullCardData> = PublishSubject.create()
    /**
     * Passed to MainPlay and cleared in the lifecycle observer's onDestroy.
     */
    private var dataCache: SubscriptionManager<ViewAction, UiEventWithError> = SubscriptionManager()

    /**
     * Jumps to selectedIndex at once, then, after layout in the post, smooth-scrolls that card to
     * the center. If the card is still not laid out, nothing more happens.
     */
    fun scrollToSelected() {
        recyclerView?.run {
            scrollToPosition(selectedIndex)
            post {
                val itemView = (recyclerView?.layoutManager as LinearLayoutManager)
                    .findViewByPosition(selectedIndex)
                if (itemView != null) {
                    val distance = RecyclerOffsets.computeHorizontalCenter(
                        this, itemView, AutoSizeUtils.dp2px(context, 15f)
                    )
                    smoothScrollBy(distance[0], distance[1])
                }
            }
        }
    }

    fun setItemClickListener(onItemClick: ((String, Int, Boolean) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    /**
     * Unlike scrollToTopDeferred, this neither rebinds texts nor restarts playback; it only resets
     * the index and the list's focus state.
     */
    fun resetSelection() {
        selectedIndex = 0
        recyclerView?.resetFocusState()
    }

    fun setPosition(position: Int) {
        focusPosition = position
    }

    fun getPosition(): Int {
        return focusPosition
    }

    fun currentCardList(): ArrayList<FullCardData> {
        return cardList
    }

    fun itemClickListener(): ((String, Int, Boolean) -> Unit)? {
        return onItemClick
    }

    /**
     * Needs a non-empty cardList, because both calls index position 0.
     */
    fun showFirstCard() {
        playMovieAt(0)
        bindCard(0)
    }

    private fun onRetryFocusOnKey() {
        labelTextView?.requestFocus()
        // The shared subject map is keyed by fragment; when it holds no subject for this fragment
        // the event is dropped.
        val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
        subject?.onNext(FocusEvent.UpFocus(focusPosition, false))
    }

    /**
     * Sent as the first argument of the item click callback.
     */
    override var columnId: String = ""

    /**
     * Marks mainLogic busy before pausing playback; resume reverses both steps in the same order.
     */
    fun pause() {
        mainLogic.isBusy = true
        mainPlay?.pause()
    }

    fun resume() {
        mainLogic.isBusy = false
        mainPlay?.resume()
    }

    /**
     * Must run once before any other call: it builds the player and every view, and sets up the
     * view-count pipeline.
     */
    fun bind(rl: RelativeLayout) {
        rootLayout = rl

        fragment?.context
            ?.let { mainLogic = MainLogic(it) }

        // Receives the same mainLogic and dataCache that pause, resume and onDestroy later use.
        mainPlay = MainPlay(fragment, dataCache, mainLogic)
        // The player is sized to the full screen width and height reported by DeviceUtils.
        mainPlay!!.bindView(
            rl, DeviceUtils.getScreenWidth(fragment?.context),
            DeviceUtils.getScreenHeight(fragment?.context)
        )

        // Ties playback to the fragment lifecycle. onPause marks the player paused and pauses it;
        // onResume clears the flag and shows the selected card's picture only when the list is
        // non-empty; onDestroy releases the player, clears subscriptions, resets selection and
        // removes this observer.
        fragment?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                mainPlay?.isPaused = true
                mainPlay?.pause()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                mainPlay?.isPaused = false
                if (currentCardList().size > 0) {
                    mainPlay?.showImageByMovie(currentCardList()[selectedIndex].bigPic1)
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                mainPlay?.release()
                dataCache.clearAll()
                resetSelection()
                fragment?.lifecycle?.removeObserver(this)
            }
        })


        // Views are drawn in the order they are added, so the bottom background is added before
        // the RecyclerView and the cards draw above it.
        createLabelText()
        createLabelLine()
        createTitleView()
        createTitleImageView()
        createReleaseTimeView()
        createDirectorView()
        createDescView()
        createRatingUnitView()
        createRatingView()
        createRatingBeforeView()
        createRatingOrgView()
        addBottomBackground()
        createRecyclerView()


        // The debounce sends a request only for a card that stays focused for one second. For
        // example, if focus crosses cards 2, 3 and 4 at 300ms intervals, only card 4 is queried,
        // one second after it was reached. Because flatMap keeps older requests alive, late
        // answers are filtered by comparing against currentVid. Missing vid and vtype are sent as
        // an empty string and "1".
        cardSubject
            .debounce(1000, TimeUnit.MILLISECONDS)
            .flatMap { it: FullCardData ->
                AimeeBusiness(
                    CommonApiClient.doMovieUvRequest(
                        it.jump?.vid ?: "",
                        it.jump?.vtype ?: "1"
                    )
                ).startBusinessToObservable()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        fragment,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe { result ->
                // 只处理当前卡片的返回结果
                if ((currentCard?.jump?.vid ?: cardList.indexOf(currentCard).toString()) == currentVid) {
                    // The key is rebuilt the same way bindCard built currentVid (vid, or index as
                    // text), so only the answer for the card now on screen passes.
                    val movieUv: MovieUv = result.data as MovieUv
                    // With a null playCount nothing is shown, and the cluster stays invisible as
                    // bindCard left it.
                    movieUv.playCount?.run {
                        // 单位为千时展示“小于 1万人”，否则展示具体数字
                        if ("千" == unit) {
                            ratingView?.text = "1"
                            ratingBeforeView?.visibility = View.VISIBLE
                            ratingBeforeView?.text = "小于"
                            ratingUnitView?.text = "万人"
                        } else {
                            // Any unit other than thousands shows the returned number with its own
                            // unit.
                            ratingBeforeView?.visibility = View.GONE
                            ratingView?.text = number
                            ratingUnitView?.text = "${unit}人"
                        }
                        ratingOrgView?.text = "观看人数"
                        // 0 is View.VISIBLE; ratingBeforeView's visibility is already set in each
                        // branch above.
                        ViewUtils.setVisibility(
                            0,
                            ratingView, ratingOrgView, ratingUnitView
                        )
                    }
                }
            }


    }

    /**
     * Builds a Movie from the card at position: vid falls back to the position as text, plus three
     * pictures and the video path, then hands it to MainPlay. position must be valid for cardList.
     */
    private fun playMovieAt(position: Int) {
        val movie = Movie()
        movie.vid = cardList[position].jump?.vid ?: position.toString()
        movie.pic1 = cardList[position].bigPic1
        movie.pic2 = cardList[position].bigPic2
        movie.pic3 = cardList[position].bigPic3
        movie.videourl = cardList[position].videoPath
        mainPlay?.showMovie(movie)
    }

    /**
     * Off the main thread it blocks, checking every 500 ms, until the adapter holds at least one item;
     * on the main thread it retries every 500 ms through a post instead of blocking.
     * Off the main thread, with a null or empty adapter it does not return. It then focuses the item at selectedIndex
     * only if that item is currently laid out.
     */
    fun requestItemFocus() {
        // 等待列表数据就绪后再请求焦点
        if (Looper.myLooper() == Looper.getMainLooper() && !(cardAdapter?.getItems()?.size ?: 0 > 0)) {
            // The retry is posted on the RecyclerView, so with no RecyclerView it is never
            // scheduled and the call simply ends.
            recyclerView?.postDelayed({ requestItemFocus() }, 500)
            return
        }
        while (!(cardAdapter?.getItems()?.size ?: 0 > 0)) {
            SystemClock.sleep(500)
        }

        (recyclerView?.layoutManager as LinearLayoutManager).findViewByPosition(
            selectedIndex
        )?.requestFocus()
    }

    /**
     * Has no body; teardown runs in the lifecycle observer's onDestroy registered by bind.
     */
    fun release() {

    }

}
