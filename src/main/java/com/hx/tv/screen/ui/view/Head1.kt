/*
 * Builds the head area of a TV screen page inside a given RelativeLayout: a main player, a history
 * group and a favourite group on the left, a right group, and a row of four cards reused from a
 * shared pool. createView must run first, because it sets rootLayout and mainLogic, which setData,
 * refreshAdapter, recycleCards, onResume and onPause all depend on. D-pad key listeners move focus
 * between the groups and cards, and post UpFocus or DownFocus events to the fragment's focus
 * subject when focus leaves the head. A lifecycle observer pauses and resumes playback with the
 * fragment, and on destroy releases the player and returns the cards to the pool.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.action.FocusEvent
import app.action.ViewAction
import app.tv.GrayscaleViews
import app.util.DeviceUtils
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.bean.HeadData
import com.hx.tv.screen.logic.MainLogic
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import me.jessyan.autosize.utils.AutoSizeUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import rx.task.SubscriptionManager
import screen.ui.UiEventWithError

/**
 * The fragment reference may be null; in that case most steps that need a context or a page name
 * are skipped.
 */
class Head1(override var fragment: ScreenRoomFragment?) : CardColumn {
    var mainPlay: MainPlay? = null
    var historyGroup: HeadLeftGroup? = null
    var favouriteGroup: HeadLeftGroup? = null
    var rightGroup: HeadRightGroup? = null
    /**
     * Receives a column id, a view id or index, and the focus state; cards pass their own id, both
     * left groups pass 0, and the right group passes its view id.
     */
    var onFocusCallback: ((columnId: String, position: Int, hasFocus: Boolean) -> Unit)? = null

    /**
     * Card that requestColumnFocus sends focus back to: the first card once it is set up, then
     * whichever card most recently gained focus; resetFocus sets it back to the first card.
     */
    private var focusView: View? = null
    private var rootLayout: RelativeLayout? = null

    /**
     * Subscription holder shared with MainPlay and cleared when the fragment is destroyed.
     */
    private var playCache = SubscriptionManager<ViewAction, UiEventWithError>()
    private lateinit var mainLogic: MainLogic

    /**
     * Adds a 100dp-tall strip pinned to the bottom of rootLayout, so it depends on createView
     * having set rootLayout first. createView calls it after adding the right group and before the
     * cards, so the cards are drawn over the strip.
     */
    private fun addBottomBackground() {
        val bottomBackground = View(fragment?.context).apply {
            setBackgroundResource(R.drawable.head_1_bottom_background)
        }
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(fragment?.context, 100f)
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rootLayout?.addView(bottomBackground, lp)
    }

    /**
     * Order matters here: rootLayout and mainLogic are set first because MainPlay and the
     * lifecycle observer use them, and the left groups, right group, strip and cards are then
     * added in drawing order.
     */
    fun createView(relativeLayout: RelativeLayout) {
        rootLayout = relativeLayout
        fragment?.context?.let {
            mainLogic = MainLogic(it)
        }
        val play = MainPlay(fragment, playCache, mainLogic)
        mainPlay = play
        val screenWidth = DeviceUtils.getScreenWidth(fragment?.context)
        val screenHeight = DeviceUtils.getScreenHeight(fragment?.context)
        // The player is bound at full screen size and sits beneath every view added after it.
        play.bindView(relativeLayout, screenWidth, screenHeight)
        // Looping is off, so a finished clip triggers onComplete, which moves the right group on
        // with focusNextItem.
        mainPlay?.setLoop(false)
        mainPlay?.onComplete = {
            rightGroup?.focusNextItem()
        }

        // add lifecycle
        fragment?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                mainPlay?.isPaused = false
                rightGroup?.playNowPlaying()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                mainPlay?.isPaused = true
                mainPlay?.refreshImage()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                mainPlay?.release()
                playCache.clearAll()
                recycleCards()
                // remove observer
                fragment?.lifecycle?.removeObserver(this)
            }
        })
        createLeftGroup()

        fragment?.context?.let { context ->
            val rightGroup = HeadRightGroup(context, this)
            this.rightGroup = rightGroup
            rightGroup.id = R.id.head_1_right_group
            // Only focus gain is reported; focus loss on the right group is ignored.
            rightGroup.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (hasFocus) {
                    onFocusCallback?.invoke(columnId, v.id, hasFocus)
                }
            }
            // The right group measures 500 by 540 dp and is pinned to the parent's right edge.
            val width = AutoSizeUtils.dp2px(context, 500f)
            val height = AutoSizeUtils.dp2px(context, 540f)
            val rightLayoutParams = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            relativeLayout.addView(rightGroup, rightLayoutParams)
            fragment?.let {
                GrayscaleViews.applyLayerType(it.pageName, rightGroup)
            }

            addBottomBackground()

            // Each of the four card ids gets a view taken from ScreenRoomFragment's shared pool;
            // if the pool is empty, a new KingKong1 is built through its Context constructor.
            cardIds.forEachIndexed { index, _ ->
                // reuse a card from the shared pool, or create a new one
                val cardView =
                    ScreenRoomFragment.cardCache().poll()
                        ?: KingKong1::class.java.getDeclaredConstructor(Context::class.java)
                            .newInstance(context) as CardLayout
                // The tag marks the card as one that circulates through the pool.
                cardView.tag = "fromViewPool"
                cardView.doChangeByType(ScreenMainType.KINGKONG_1)
                setupCard(cardView, index, fragment)
                val layoutWidth = ScreenMainType.getItemWidth(context, ScreenMainType.KINGKONG_1)
                val layoutHeight = RelativeLayout.LayoutParams.MATCH_PARENT
                val layoutParams = RelativeLayout.LayoutParams(layoutWidth, layoutHeight).apply {
                    // Cards sit 16dp below the favourite group. Each card after the first sits
                    // 15dp right of the previous id; for example, index 2 goes right of
                    // head_1_kingkong_2. The first card uses the same 60dp left margin as the left
                    // groups.
                    addRule(RelativeLayout.BELOW, R.id.head_1_favourite)
                    topMargin = AutoSizeUtils.dp2px(context, 16f)
                    if (index != 0) {
                        addRule(RelativeLayout.RIGHT_OF, cardIds[index - 1])
                        leftMargin = AutoSizeUtils.dp2px(context, 15f)
                    } else {
                        leftMargin = AutoSizeUtils.dp2px(context, 60f)
                    }
                }
                fragment?.let {
                    GrayscaleViews.applyLayerType(it.pageName, cardView)
                }
                // A pooled card may still be attached to an earlier parent. Android's addView
                // throws IllegalStateException for a child that already has a parent, so the card
                // is detached first.
                cardView.parent?.let {
                    (it as? ViewGroup)?.removeView(cardView)
                }
                relativeLayout.addView(cardView, layoutParams)
            }
        }
    }

    private fun createLeftGroup() {
        fragment?.context?.let {
            val historyGroup = HeadLeftGroup(it, true)
            this@Head1.historyGroup = historyGroup
            // Acts only on ACTION_DOWN. Up leaves the head through onKeyUp, right jumps to the
            // right group, and left is consumed so focus stays put. Every other key returns false
            // and gets default handling.
            historyGroup.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            onKeyUp()
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            rightGroup?.requestFocus()
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }
            // For items inside the group, up leaves the head only from item 0; from other items it
            // returns false so focus can move to the item above.
            historyGroup.setOnItemKeyListener { keyCode, index ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        rightGroup?.requestFocus(View.FOCUS_RIGHT)
                        true
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (index == 0) {
                            onKeyUp()
                            true
                        } else {
                            false
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> true
                    else -> {
                        false
                    }
                }
            }

            // Records which left group last held focus and reports it with position 0.
            historyGroup.setHasFocus {
                lastGroupFocus = this@Head1.historyGroup
                GLog.e("lastGroupFocus:$lastGroupFocus")
                onFocusCallback?.invoke(columnId, 0, true)
            }
            historyGroup.id = R.id.head_1_history
            val historyWidth = AutoSizeUtils.dp2px(it, 152f)
            val historyHeight = AutoSizeUtils.dp2px(it, 176f)
            val historyLayoutParams = RelativeLayout.LayoutParams(
                historyWidth, historyHeight
            ).apply {
                // History sits at 74dp from the top and 60dp from the left and measures 152 by 176
                // dp; the favourite group sits 15dp below it.
                topMargin = AutoSizeUtils.dp2px(it, 74f)
                leftMargin = AutoSizeUtils.dp2px(it, 60f)
            }
            rootLayout?.addView(historyGroup, historyLayoutParams)

            val favouriteGroup = HeadLeftGroup(it, false)
            this@Head1.favouriteGroup = favouriteGroup
            favouriteGroup.id = R.id.head_1_favourite
            // From the favourite group itself, up goes to history, down goes to the remembered
            // card through requestColumnFocus, right goes to the right group, and left is
            // consumed.
            favouriteGroup.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            this@Head1.historyGroup?.requestFocus(View.FOCUS_UP)
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            requestColumnFocus()
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            rightGroup?.requestFocus()
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }
            favouriteGroup.setOnItemKeyListener { keyCode, index ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Item 3 is the last item that leads down; only there does down jump to
                        // the cards, while other indices return false so focus moves within the
                        // group.
                        if (index == 3) {
                            requestColumnFocus()
                            true
                        } else {
                            false
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        rightGroup?.requestFocus(View.FOCUS_RIGHT)
                        true
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (index == 0) {
                            this@Head1.historyGroup?.requestFocus(View.FOCUS_UP)
                            true
                        } else {
                            false
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> true
                    else -> {
                        false
                    }
                }
            }
            favouriteGroup.setHasFocus {
                lastGroupFocus = this@Head1.favouriteGroup
                GLog.e("lastGroupFocus:$lastGroupFocus")
                onFocusCallback?.invoke(columnId, 0, true)
            }
            val favouriteWidth = AutoSizeUtils.dp2px(it, 152f)
            val favouriteHeight = AutoSizeUtils.dp2px(it, 176f)
            val favouriteLayoutParams = RelativeLayout.LayoutParams(
                favouriteWidth, favouriteHeight
            ).apply {
                addRule(RelativeLayout.BELOW, R.id.head_1_history)
                topMargin = AutoSizeUtils.dp2px(it, 15f)
                leftMargin = AutoSizeUtils.dp2px(it, 60f)
            }
            rootLayout?.addView(favouriteGroup, favouriteLayoutParams)
        }
    }

    var lastGroupFocus: View? = null
    /**
     * Wires one card by its index in cardIds. That id is how neighbouring cards, setData,
     * refreshAdapter and recycleCards find it again.
     */
    private fun setupCard(cardView: View?, index: Int, fragment: ScreenRoomFragment?) {
        cardView?.apply {
            isFocusable = true
            visibility = View.VISIBLE
            id = cardIds[index]
            if (index == 0) {
                focusView = this
            }
            setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from the first card goes to the favourite group, which sits above
                            // it; up from any other card goes to the right group.
                            if (index == 0) {
                                favouriteGroup?.requestFocus(View.FOCUS_UP)
                            } else {
                                rightGroup?.requestFocus(View.FOCUS_UP)
                            }
                            return@setOnKeyListener true
                        }

                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // Down always leaves the head: a DownFocus carrying position with
                            // false goes to the focus subject registered for this fragment, if
                            // there is one.
                            ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.DownFocus(position, false))
                            return@setOnKeyListener true
                        }

                        // Left from the first card is consumed and focus stays there; otherwise
                        // the previous card by id receives focus.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (index > 0) {
                                rootLayout?.findViewById<View>(cardIds[index - 1])?.requestFocus()
                            }
                            return@setOnKeyListener true
                        }

                        // Right moves to the next card. From the last card, index 3, a DownFocus
                        // with true is posted instead, handing focus to the fragment.
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (index < cardIds.size - 1) {
                                rootLayout?.findViewById<View>(cardIds[index + 1])?.requestFocus()
                            } else if (index >= cardIds.size - 1) {
                                ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.DownFocus(position, true))
                            }
                            return@setOnKeyListener true
                        }
                    }
                }
                return@setOnKeyListener false
            }

            // Gaining focus updates focusView and reports with the fixed id "Head_1_kingKong".
            // Losing focus reports with columnId instead.
            this.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (hasFocus) {
                    focusView = v
                    onFocusCallback?.invoke("Head_1_kingKong", v.id, hasFocus)
                } else {
                    onFocusCallback?.invoke(columnId, v.id, hasFocus)
                }
            }
        }
    }

    private val cardIds = arrayOf(
        R.id.head_1_kingkong_1,
        R.id.head_1_kingkong_2,
        R.id.head_1_kingkong_3,
        R.id.head_1_kingkong_4
    )

    /**
     * Index sent with every UpFocus and DownFocus event. It stays 0 unless set from outside.
     */
    var position = 0
    fun onKeyUp() {
        GLog.e("onKeyUp...")
        ScreenRoomFragment.focusSubjects()[fragment]?.onNext(FocusEvent.UpFocus(position, false))
    }

    /**
     * Reads mainLogic, so it requires a createView call that had a non-null context.
     */
    fun onResume() {
        mainLogic.isBusy = false
        mainPlay?.resume()
    }

    /**
     * Focuses the fourth card, or does nothing if it is not currently in rootLayout.
     */
    fun focusLastCard() {
        rootLayout?.findViewById<View>(cardIds.last())?.requestFocus()
    }

    fun onPause() {
        mainLogic.isBusy = true
        mainPlay?.pause()
    }

    fun requestColumnFocus() {
        focusView?.requestFocus()
    }

    override fun onItemFocusChanged(view: View, hasFocus: Boolean) {
        super.onItemFocusChanged(view, hasFocus)
    }

    override fun removeFromFragment() {
        super.removeFromFragment()
    }

    override fun jumpToPage(data: CardData, componentId: String?, groupId: String?, parentGroupId: String?) {
        super.jumpToPage(data, componentId, groupId, parentGroupId)
    }

    /**
     * Stays "-1" until it is assigned; it is passed to onFocusCallback for the right group, the
     * left groups and card focus loss.
     */
    override var columnId: String = "-1"
    /**
     * Cards are looked up by id, so after recycleCards has run none are found and nothing is
     * refreshed.
     */
    override fun refreshAdapter() {
        cardIds.forEach {
            val cardView: CardLayout? = rootLayout?.findViewById(it)
            cardView?.refreshAdapter()
        }
    }

    /**
     * Removes each card from rootLayout and offers the CardLayout ones back to the shared pool for
     * the next createView.
     */
    fun recycleCards() {
        cardIds.forEach {
            val cardView = rootLayout?.findViewById<View>(it)
            rootLayout?.removeView(cardView)
            if (cardView is CardLayout) {
                ScreenRoomFragment.cardCache().offer(cardView)
            }
        }
    }

    /**
     * Any value that is not HeadData is ignored. kingKongItems is read at indices 0 to 3, so it
     * needs at least four entries, because indexing past its end throws.
     */
    override fun setData(any: Any, fragment: ScreenRoomFragment?) {
        if (any is HeadData) {
            GLog.e("any.history:${any.history}")
            historyGroup?.setList(any.history)
            favouriteGroup?.setList(any.favourite)
            cardIds.forEachIndexed { index, i ->
                GLog.e("index:$index id:$i any.kingKongItems[index]:${any.kingKongItems[index]}")
                val cardView: CardLayout? = rootLayout?.findViewById(i)
                cardView?.setData(any.kingKongItems[index], fragment)
            }
            rightGroup?.movieList = any.rightList
        }
    }

    /**
     * Points focusView back at the first card, forgets the last focused left group, and makes the
     * right group drop its white focus and highlight the item now playing.
     */
    fun resetFocus() {
        focusView = rootLayout?.findViewById<View>(cardIds[0])
        lastGroupFocus = null
        rightGroup?.clearWhiteFocus()
        GLog.e("focusLost4")
        rightGroup?.highlightNowPlaying()
    }

    companion object {
        /**
         * Same string that setupCard reports when a card gains focus.
         */
        const val headColumnId = "Head_1_kingKong"
    }
}
