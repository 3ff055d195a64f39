/*
 * Builds the head in a RelativeLayout once through createView, fills it through setData, and moves
 * focus with key listeners. Moves inside the head are handled directly, while leaving the head
 * publishes a FocusEvent to the fragment's focus subject. The small cards are never kept in
 * fields; each lookup goes through rootLayout by their fixed ids. focusView records the last
 * focused view, and callback is told of focus changes.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.action.FocusEvent
import app.tv.GrayscaleViews
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.bean.HeadData
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * The second head style: the watch-history group on the left (withHistory), the head's first
 * card as a large playing card beside it, and its spread cards as a king-kong row below.
 * Focus moves report "Head_2_kingKong" like the first head's cards do.
 */
class Head2(override var fragment: ScreenRoomFragment?) : CardColumn {
    /**
     * Sent with every focus change except a small card gaining focus, which uses headColumnId
     * instead.
     */
    override var columnId: String = "-1"

    /**
     * Passed with every UpFocus and DownFocus event this column sends.
     */
    var position = 0

    private var rootLayout: RelativeLayout? = null
    private var historyGroup: Head2HistoryGroup? = null
    private var bigCard: Head2CardLayout? = null
    private var callback: ((columnId: String, id: Int, hasFocus: Boolean) -> Unit)? = null
    private var focusView: View? = null

    /**
     * Ids of the four small cards. Their order is the left-to-right order on screen, the order of
     * kingKongItems, and the order of left and right key moves.
     */
    private val cardIds = arrayOf(
        R.id.head_2_kingkong_1,
        R.id.head_2_kingkong_2,
        R.id.head_2_kingkong_3,
        R.id.head_2_kingkong_4
    )

    fun historyGroup(): Head2HistoryGroup? {
        return historyGroup
    }

    fun setCallback(callback: ((columnId: String, id: Int, hasFocus: Boolean) -> Unit)?) {
        this.callback = callback
    }

    fun createView(relativeLayout: RelativeLayout, withHistory: Boolean) {
        rootLayout = relativeLayout
        val context = relativeLayout.context
        // These shared offsets place the upper views, and the small card row is measured from the
        // same top.
        val top = AutoSizeUtils.dp2px(context, 74f)
        val left = AutoSizeUtils.dp2px(context, 60f)
        if (withHistory) {
            historyGroup = Head2HistoryGroup(context).apply {
                id = R.id.head_2_left
                // Row keys are handled as if the group itself had received them, so up, down and
                // right from any row act on the group.
                onItemKeyListener = { keyCode, _ -> onKey(keyCode, this) }
                setOnKeyListener { v, keyCode, event ->
                    event.action == KeyEvent.ACTION_DOWN && onKey(keyCode, v)
                }
                // The group's own id is sent here, so focus on any of its rows counts as the group
                // gaining focus; this listener never reports a loss.
                hasFocus = { callback?.invoke(columnId, id, true) }
            }
            relativeLayout.addView(historyGroup, RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(context, 199f), AutoSizeUtils.dp2px(context, 292f)
            ).apply {
                topMargin = top
                leftMargin = left
            })
        }
        bigCard = Head2CardLayout(context).apply {
            // Without history, the large card takes the head_2_left id that the history group
            // would otherwise have had.
            id = if (withHistory) R.id.head_2_card else R.id.head_2_left
            setOnKeyListener { v, keyCode, event ->
                event.action == KeyEvent.ACTION_DOWN && onKey(keyCode, v)
            }
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) focusView = v
                callback?.invoke(columnId, v.id, hasFocus)
            }
            // A click with no card data does nothing.
            setOnClickListener { cardData?.let { jumpToPage(it) } }
        }
        relativeLayout.addView(bigCard, RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(context, 412.5f), AutoSizeUtils.dp2px(context, 292f)
        ).apply {
            topMargin = top
            if (withHistory) {
                addRule(RelativeLayout.RIGHT_OF, R.id.head_2_left)
                leftMargin = AutoSizeUtils.dp2px(context, 15f)
            } else {
                leftMargin = left
            }
        })
        // Focus starts on the left-most upper view: the history group when there is one, otherwise
        // the large card.
        focusView = historyGroup ?: bigCard
        // Cards are reused from the fragment's pool when one is available and reset with recycle
        // before being retyped; a new KingKong1 is created only when the pool is empty.
        cardIds.forEachIndexed { index, cardId ->
            val cardView = ScreenRoomFragment.cardCache().poll() ?: KingKong1(context)
            cardView.tag = "fromViewPool"
            cardView.recycle()
            cardView.doChangeByType(ScreenMainType.KINGKONG_1)
            cardView.id = cardId
            cardView.isFocusable = true
            cardView.setOnKeyListener { v, keyCode, event ->
                event.action == KeyEvent.ACTION_DOWN && onCardKey(keyCode, index)
            }
            cardView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    focusView = v
                    callback?.invoke(headColumnId, v.id, true)
                } else {
                    callback?.invoke(columnId, v.id, false)
                }
            }
            fragment?.let { GrayscaleViews.applyLayerType(it.pageName, cardView) }
            (cardView.parent as? ViewGroup)?.removeView(cardView)
            // A pooled card may still have an earlier parent, so the line above detaches it first;
            // addView throws for a view that already has a parent.
            relativeLayout.addView(cardView, RelativeLayout.LayoutParams(
                ScreenMainType.getItemWidth(context, ScreenMainType.KINGKONG_1),
                ScreenMainType.getItemHeight(context, ScreenMainType.KINGKONG_1)
            ).apply {
                // The row sits below the 292dp upper views plus a 16dp gap, for example 74 + 308 =
                // 382dp from the top.
                topMargin = top + AutoSizeUtils.dp2px(context, 292f + 16f)
                if (index == 0) {
                    leftMargin = left
                } else {
                    addRule(RelativeLayout.RIGHT_OF, cardIds[index - 1])
                    leftMargin = AutoSizeUtils.dp2px(context, 15f)
                }
            })
        }
    }

    // Keys on the history group and the large card: up leaves the head, down goes to the cards,
    // right and left move between the two.
    private fun onKey(keyCode: Int, view: View): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Up leaves the head from either upper view, or from any history row, through the
                // fragment's focus subject.
                ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.UpFocus(position, false))
                true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Down from either upper view goes to the first small card.
                rootLayout?.findViewById<View>(cardIds[0])?.requestFocus()
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Right from the large card leaves the head; from the history group it moves to
                // the large card.
                if (view === bigCard) {
                    ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.DownFocus(position, true))
                } else {
                    bigCard?.requestFocus()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Left is consumed even when nothing takes focus, so focus never leaves the head
                // to the left from these views.
                if (view === bigCard) historyGroup?.requestFocus()
                true
            }
            else -> false
        }
    }

    private fun onCardKey(keyCode: Int, index: Int): Boolean {
        when (keyCode) {
            // Up from any small card goes to the left-most upper view, not to the view directly
            // above it.
            KeyEvent.KEYCODE_DPAD_UP -> (historyGroup ?: bigCard)?.requestFocus()
            KeyEvent.KEYCODE_DPAD_DOWN ->
                ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.DownFocus(position, false))
            KeyEvent.KEYCODE_DPAD_LEFT ->
                if (index > 0) rootLayout?.findViewById<View>(cardIds[index - 1])?.requestFocus()
            KeyEvent.KEYCODE_DPAD_RIGHT ->
                if (index < cardIds.size - 1) {
                    rootLayout?.findViewById<View>(cardIds[index + 1])?.requestFocus()
                } else {
                    ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.DownFocus(position, true))
                }
            else -> return false
        }
        return true
    }

    /**
     * Input that is not HeadData is ignored. The first card of the head fills the large card and
     * each spread card one of the four small ones.
     */
    override fun setData(any: Any, fragment: ScreenRoomFragment?) {
        super.setData(any, fragment)
        if (any is HeadData) {
            historyGroup?.list = any.history
            bigCard?.cardData = any.rightList.firstOrNull()
            cardIds.forEachIndexed { index, cardId ->
                val cardView: CardLayout? = rootLayout?.findViewById(cardId)
                // Cards past the end of kingKongItems are hidden; for example, two items show the
                // first two cards and hide the last two.
                val data: CardData? = any.kingKongItems.getOrNull(index)
                if (data != null) {
                    cardView?.visibility = View.VISIBLE
                    cardView?.setData(data, fragment)
                } else {
                    cardView?.visibility = View.GONE
                }
            }
        }
    }

    override fun refreshAdapter() {
        cardIds.forEach {
            rootLayout?.findViewById<CardLayout>(it)?.refreshAdapter()
        }
    }

    fun focusLastKingKong() {
        // Focuses the right-most small card still visible, for example the second one when setData
        // got two items; does nothing if every card is hidden.
        cardIds.lastOrNull { rootLayout?.findViewById<View>(it)?.visibility == View.VISIBLE }
            ?.let { rootLayout?.findViewById<View>(it)?.requestFocus() }
    }

    /**
     * Focus returns to the left of the head the next time it is entered.
     */
    fun resolveFocusTarget() {
        focusView = historyGroup ?: bigCard
    }

    companion object {
        const val headColumnId = "Head_2_kingKong"
    }
}
