/*
 * Builds one row of a TV screen page and drives D-pad focus inside it, picking the row's content
 * from its ScreenMainType. The four HEAD types hand layout, data and focus to a Head1, Head2 or
 * Head3 helper, while every other type places a fixed set of card views side by side, optionally
 * below a title image or text. The expected order is initItems to build the children, then setData
 * to bind a ScreenMainData and a focus callback (setData does nothing while the row is empty),
 * then recycleItems to return pooled cards and clear the row so initItems can rebuild it. Up, down
 * and edge key presses are not handled here: they are published as FocusEvent values to the
 * fragment's subject in ScreenRoomFragment.focusSubjects(), tagged with this row's position. Cards
 * for most multi-item types are borrowed from and returned to the shared
 * ScreenRoomFragment.cardCache() pool.
 */
package com.hx.tv.screen.ui.layout

import app.action.FocusEvent
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.ScreenMainData
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.view.CardColumn
import com.hx.tv.screen.ui.view.CardLayout
import com.hx.tv.screen.ui.view.Head1
import com.hx.tv.screen.ui.view.Head2
import com.hx.tv.screen.ui.view.Head3
import com.hx.tv.screen.ui.view.KingKong1
import com.hx.tv.screen.ui.view.KingKong2
import com.hx.tv.screen.ui.view.KingKong3
import com.hx.tv.screen.ui.view.Long1
import com.hx.tv.screen.ui.view.Long2
import com.hx.tv.screen.ui.view.Long3
import com.hx.tv.screen.ui.view.Short1
import com.hx.tv.screen.ui.view.Short2
import com.hx.tv.screen.ui.view.Short3
import com.hx.tv.screen.ui.view.Short4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.tv.GrayscaleViews
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils
import androidx.annotation.MainThread as ApiMarker
import target.Target2

/**
 * Holds one screen row. It is created only from code with a Context, a row type and the owning
 * fragment, so there is no XML-inflation constructor. The type is fixed for the life of the layout
 * and chooses the child ids, the item class and every per-type branch below.
 */
@SuppressLint("ViewConstructor")
class ScreenMainLayout(
    context: Context?,
    private val type: ScreenMainType,
    private val fragment: ScreenRoomFragment
) : RelativeLayout(context) {
    private var titleText: TextView? = null
    private var titleImage: ImageView? = null
    /**
     * Receives the column id, the id of the child view that changed focus, and whether it gained
     * focus. It is stored by setData and read when a focus event fires, so a callback bound after
     * initItems still takes effect.
     */
    private var focusCallback: ((columnId: String, id: Int, requestFocus: Boolean) -> Unit)? = null
    /**
     * Main-thread coroutine scope. Only showAll uses it, to refresh card adapters on a later pass
     * of the main loop.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Set only by initItems for HEAD_1 and used by the HEAD_1 branches of recycleItems, showAll,
     * setData and resetItems.
     */
    var head1: Head1? = null

    /**
     * Shared by HEAD_2 and HEAD_4. The two types differ only in the flag initItems passes to
     * createView.
     */
    var head2: Head2? = null

    var head3: Head3? = null
    
    /**
     * Child view ids in left-to-right order, one for each card slot of this type. Each id is
     * assigned to the matching card in bindItemView and later used to find it again with
     * findViewById. The array length is the number of slots, for example 6 for KINGKONG_2. Types
     * not listed get null, and then no cards are created or bound.
     */
    val ids: Array<Int>? = when (type) {
        ScreenMainType.HEAD_1 -> arrayOf(R.id.head_1_right_group)
        ScreenMainType.HEAD_2, ScreenMainType.HEAD_4 -> arrayOf(R.id.head_2_left)
        ScreenMainType.HEAD_3 -> arrayOf(R.id.head_3_recycler)
        ScreenMainType.KINGKONG_1, ScreenMainType.KINGKONG_1_WITH_TITLE -> arrayOf(R.id.king_kong_1_1, R.id.king_kong_1_2, R.id.king_kong_1_3, R.id.king_kong_1_4)
        ScreenMainType.KINGKONG_2, ScreenMainType.KINGKONG_2_WITH_TITLE -> arrayOf(R.id.king_kong_2_1, R.id.king_kong_2_2, R.id.king_kong_2_3, R.id.king_kong_2_4, R.id.king_kong_2_5, R.id.king_kong_2_6)
        ScreenMainType.KINGKONG_3, ScreenMainType.KINGKONG_3_WITH_TITLE -> arrayOf(R.id.king_kong_3_1, R.id.king_kong_3_2)
        ScreenMainType.LONG_1, ScreenMainType.LONG_1_WITH_TITLE -> arrayOf(R.id.long_1_1)
        ScreenMainType.LONG_2, ScreenMainType.LONG_2_WITH_TITLE -> arrayOf(R.id.long_2_1, R.id.long_2_2, R.id.long_2_3, R.id.long_2_4, R.id.long_2_5, R.id.long_2_6)
        ScreenMainType.LONG_3, ScreenMainType.LONG_3_WITH_TITLE -> arrayOf(R.id.long_3_1, R.id.long_3_2, R.id.long_3_3)
        ScreenMainType.SHORT_1, ScreenMainType.SHORT_1_WITH_TITLE -> arrayOf(R.id.short_1_1, R.id.short_1_2, R.id.short_1_3)
        ScreenMainType.SHORT_2, ScreenMainType.SHORT_2_WITH_TITLE -> arrayOf(R.id.short_2_1, R.id.short_2_2, R.id.short_2_3, R.id.short_2_4, R.id.short_2_5, R.id.short_2_6)
        ScreenMainType.SHORT_3, ScreenMainType.SHORT_3_WITH_TITLE -> arrayOf(R.id.short_3_1)
        ScreenMainType.SHORT_4, ScreenMainType.SHORT_4_WITH_TITLE -> arrayOf(R.id.short_4_1)
        else -> {
            null
        }
    }
    /**
     * Ids of the card slots that setData left visible, in slot order. It is rebuilt on every
     * setData call.
     */
    var showIds: ArrayList<Int> = ArrayList()

    /**
     * Row index inside the page, sent with every FocusEvent. It stays -1 and columnId stays "-1"
     * until setData runs.
     */
    var position: Int = -1
    var columnId = "-1"

    /**
     * Adds the optional title views, then one item view per entry of ids, chained to the right of
     * each other. The viewClass must have a constructor that takes only a Context, because new
     * items are built by reflection. A null class logs the type name and adds nothing.
     */
    private fun <T : View> addItemViews(viewClass: Class<out T>?, withTitle: Boolean) {
        if (viewClass == null) {
            GLog.e("class not create:" + type.name)
            return
        }
        // The title text and title image share the same top-left spot, 15dp down and 60dp in. Both
        // start INVISIBLE, and setData later shows at most one of them.
        if (withTitle) {
            titleText = HxTextViewMedium(context).apply {
                id = R.id.layout_title_text
            }.also {
                it.textSize = 20f
                it.setTextColor(Color.WHITE)
                it.includeFontPadding = false
                it.visibility = INVISIBLE
            }
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.topMargin = AutoSizeUtils.dp2px(context, 15f)
            params.leftMargin = AutoSizeUtils.dp2px(context, 60f)
            addView(titleText, params)

            titleImage = HxImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_START
            }.also {
                it.id = R.id.layout_title_img
                it.visibility = INVISIBLE
            }
            // The image height is fixed at 20dp and its width wraps the loaded picture, which
            // FIT_START aligns to the left edge.
            val imageParams = LayoutParams(LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(context, 20f))
            imageParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
            imageParams.leftMargin = AutoSizeUtils.dp2px(context, 60f)
            GrayscaleViews.applyLayerType(fragment.pageName, titleImage)
            addView(titleImage, imageParams)
        }
        if (ids != null) {
            for (index in ids.indices) {
                // Card types reuse views from the fragment's shared pool
                var view: View? = when (type) {
                    // Only these multi-item card types borrow from the shared pool. LONG_1,
                    // SHORT_3 and SHORT_4 always get a fresh instance.
                    ScreenMainType.KINGKONG_1, ScreenMainType.KINGKONG_1_WITH_TITLE,
                    ScreenMainType.KINGKONG_2, ScreenMainType.KINGKONG_2_WITH_TITLE,
                    ScreenMainType.KINGKONG_3, ScreenMainType.KINGKONG_3_WITH_TITLE,
                    ScreenMainType.LONG_2, ScreenMainType.LONG_2_WITH_TITLE,
                    ScreenMainType.LONG_3, ScreenMainType.LONG_3_WITH_TITLE,
                    ScreenMainType.SHORT_1, ScreenMainType.SHORT_1_WITH_TITLE,
                    ScreenMainType.SHORT_2, ScreenMainType.SHORT_2_WITH_TITLE -> {
                        ScreenRoomFragment.cardCache().poll()
                    }
                    else -> {
                        null
                    }
                }
                // No pooled view was taken for this slot, so a new one is built through its
                // (Context) constructor.
                if (view == null) {
                    view = viewClass.getDeclaredConstructor(Context::class.java).newInstance(context)
                }
                if (view is CardLayout) {
                    // Every CardLayout gets this tag, pooled or newly built. recycleItems checks
                    // the tag to decide which views go back to the shared pool.
                    view.tag = "fromViewPool"
                    // A pooled view still holds the state of its last row. recycle() clears it
                    // before doChangeByType styles the view for this type.
                    view.recycle()
                    view.doChangeByType(type)
                }
                // The view is bound before its layout params are made, so ids[index] is already
                // its id when later slots anchor to it with RIGHT_OF.
                bindItemView(view, index)
                val params: LayoutParams
                // Each slot gets the per-type width from ScreenMainType.getItemWidth and fills the
                // row's height.
                params = LayoutParams(ScreenMainType.getItemWidth(context, type), LayoutParams.MATCH_PARENT)
                // Slot 0 anchors to the left edge and each later slot sits 15dp to the right of
                // the previous id. For KINGKONG_3 this gives slot 0 at a 60dp inset and slot 1
                // right of king_kong_3_1 with a 15dp gap.
                if (index != 0) {
                    params.addRule(RIGHT_OF, ids[index - 1])
                    params.leftMargin = AutoSizeUtils.dp2px(context, 15f)
                } else {
                    // The single-view types LONG_1, SHORT_3 and SHORT_4 start flush at the left
                    // edge. Every other type starts with the same 60dp inset as the title.
                    if (type != ScreenMainType.LONG_1 &&
                        type != ScreenMainType.LONG_1_WITH_TITLE &&
                        type != ScreenMainType.SHORT_3 &&
                        type != ScreenMainType.SHORT_3_WITH_TITLE &&
                        type != ScreenMainType.SHORT_4 &&
                        type != ScreenMainType.SHORT_4_WITH_TITLE
                    ) {
                        params.leftMargin = AutoSizeUtils.dp2px(context, 60f)
                    }
                }
                if (withTitle) {
                    // With a title the cards start 55dp from the top, below the title drawn at
                    // 15dp with a 20dp height.
                    params.topMargin = AutoSizeUtils.dp2px(context, 55f)
                }
                // A pooled view can still be attached to the row it came from. Android refuses to
                // add a child that already has a parent, so the view is detached first.
                try {
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }
                addView(view, params)
            }
        }
    }

    /**
     * Gives the slot its id, makes it focusable and installs the key handling. Plain cards move
     * focus between neighbours themselves, while RecyclerView-based cards hand all four directions
     * to the fragment. The key lambdas read position, columnId and focusCallback when the key is
     * pressed, so values set later by setData apply.
     */
    private fun bindItemView(view: View?, index: Int) {
        if (ids != null) {
            view?.isFocusable = true
            view?.id = ids[index]
            if (view !is RecyclerView) {
                // Only ACTION_DOWN is handled. Key-up events return false and pass through.
                view?.setOnKeyListener { _, keyCode, keyEvent ->
                    var js = false
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Up and down leave the row: the fragment's subject gets the event
                                // with this row's position. If the fragment has no subject,
                                // nothing is published but the key is still consumed.
                                val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                subject?.onNext(FocusEvent.UpFocus(position, false))
                                js = true
                            }

                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                subject?.onNext(FocusEvent.DownFocus(position, false))
                                js = true
                            }

                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                // Left moves to the previous slot. On slot 0 it publishes UpFocus
                                // with the flag set to true instead.
                                if (index > 0) {
                                    findViewById<View>(ids[index - 1]).requestFocus()
                                } else {
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.UpFocus(position, true))
                                }
                                js = true
                            }

                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                // Right moves to the next slot only if that slot is VISIBLE. Slots
                                // hidden by setData count as the end of the row. For example, with
                                // 2 cards in a 6-slot SHORT_2 row, right on slot 1 publishes
                                // DownFocus(position, true).
                                if (index < ids.size - 1 &&
                                    findViewById<View>(ids[index + 1]).visibility == View.VISIBLE
                                ) {
                                    findViewById<View>(ids[index + 1]).requestFocus()
                                } else {
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.DownFocus(position, true))
                                }
                                js = true
                            }
                        }
                    }
                    // True consumes the key, so the default focus search does not run for handled
                    // directions.
                    js
                }
                // Focus gains and losses of a plain card are reported with the card's slot id.
                view?.onFocusChangeListener = OnFocusChangeListener { focusedView: View, hasFocus: Boolean ->
                    focusCallback?.invoke(columnId, focusedView.id, hasFocus)
                }
            } else {
                // A RecyclerView slot scrolls its own items, so it consumes every direction. Left
                // and right map to UpFocus and DownFocus with the flag set to true, and up and
                // down map to the same events with the flag set to false.
                view.setOnKeyListener(object : OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
                        var js = false
                        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                            when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> {
                                    GLog.e("view:" + view.isShown)
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.UpFocus(position, false))
                                    js = true
                                }

                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.UpFocus(position, true))
                                    js = true
                                }

                                KeyEvent.KEYCODE_DPAD_DOWN -> {
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.DownFocus(position, false))
                                    js = true
                                }

                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    val subject = ScreenRoomFragment.focusSubjects()[fragment] as PublishSubject<FocusEvent>?
                                    subject?.onNext(FocusEvent.DownFocus(position, true))
                                    js = true
                                }
                            }
                        }
                        return js
                    }
                })
                // Focus inside Long1, Short3 and Short4 is reported through their outItemHasFocus
                // hook, always as a gain and with the container's slot id.
                if (view is Long1) {
                    view.outItemHasFocus = {
                        focusCallback?.invoke(columnId, view.id, true)
                    }
                } else if (view is Short3) {
                    view.outItemHasFocus = {
                        focusCallback?.invoke(columnId, view.id, true)
                    }
                } else if (view is Short4) {
                    view.outItemHasFocus = {
                        focusCallback?.invoke(columnId, view.id, true)
                    }
                }
            }
        }
    }

    /**
     * Returns the row to a state that initItems can rebuild. HEAD rows keep their children and
     * only reset their helper's focus or scroll. Card rows detach each CardColumn from the
     * fragment, recycle pool-tagged CardLayouts and offer them back to the shared pool, then
     * remove every child, including the title views.
     */
    fun recycleItems() {
        if (type == ScreenMainType.HEAD_1 || type == ScreenMainType.HEAD_2 ||
            type == ScreenMainType.HEAD_3 || type == ScreenMainType.HEAD_4
        ) {
            if (type == ScreenMainType.HEAD_1) {
                head1?.resetFocus()
            } else if (type == ScreenMainType.HEAD_2 || type == ScreenMainType.HEAD_4) {
                head2?.resolveFocusTarget()
            } else if (type == ScreenMainType.HEAD_3) {
                head3?.scrollToTopDeferred()
            }
        } else {
            if (ids != null) {
                for (i in ids.indices) {
                    // A slot id missing from the children gives null, and that slot is skipped.
                    val view: View? = findViewById(ids[i])
                    if (view is CardColumn) {
                        view.removeFromFragment()
                    }
                    if (view != null) {
                        if ("fromViewPool" == view.tag) {
                            if (view is CardLayout) {
                                view.recycle()
                                ScreenRoomFragment.cardCache().offer(view)
                            }
                        }
                    }
                }
            }
            // Clearing the children makes childCount 0, which lets the next initItems call rebuild
            // the row instead of returning early.
            removeAllViews()
        }
    }

    /**
     * Builds the children for this row's type, at most once. The call returns at once if the row
     * already has children, so a row must be cleared by recycleItems before it can be rebuilt.
     * withTitle only affects card rows.
     */
    fun initItems(withTitle: Boolean = false) {
        if (childCount > 0) {
            return
        }
        if (type == ScreenMainType.HEAD_1) {
            head1 = Head1(fragment)
            head1?.createView(this)
        } else if (type == ScreenMainType.HEAD_2) {
            head2 = Head2(fragment)
            head2?.createView(this, true)
        } else if (type == ScreenMainType.HEAD_4) {
            head2 = Head2(fragment)
            head2?.createView(this, false)
        } else if (type == ScreenMainType.HEAD_3) {
            head3 = Head3(fragment)
            head3?.bind(this)
        } else {
            // Maps each card type, with or without title, to its item class. Types without a
            // mapping give null, and addItemViews then logs and adds nothing.
            val viewClass: Class<out View>?
            viewClass = when (type) {
                ScreenMainType.KINGKONG_1, ScreenMainType.KINGKONG_1_WITH_TITLE -> {
                    KingKong1::class.java
                }
                ScreenMainType.KINGKONG_2, ScreenMainType.KINGKONG_2_WITH_TITLE -> {
                    KingKong2::class.java
                }
                ScreenMainType.KINGKONG_3, ScreenMainType.KINGKONG_3_WITH_TITLE -> {
                    KingKong3::class.java
                }
                ScreenMainType.LONG_1, ScreenMainType.LONG_1_WITH_TITLE -> {
                    Long1::class.java
                }
                ScreenMainType.LONG_2, ScreenMainType.LONG_2_WITH_TITLE -> {
                    Long2::class.java
                }
                ScreenMainType.LONG_3, ScreenMainType.LONG_3_WITH_TITLE -> {
                    Long3::class.java
                }
                ScreenMainType.SHORT_1, ScreenMainType.SHORT_1_WITH_TITLE -> {
                    Short1::class.java
                }
                ScreenMainType.SHORT_2, ScreenMainType.SHORT_2_WITH_TITLE -> {
                    Short2::class.java
                }
                ScreenMainType.SHORT_3, ScreenMainType.SHORT_3_WITH_TITLE -> {
                    Short3::class.java
                }
                ScreenMainType.SHORT_4, ScreenMainType.SHORT_4_WITH_TITLE -> {
                    Short4::class.java
                }
                else -> {
                    null
                }
            }
            addItemViews(viewClass, withTitle)
        }
    }

    /**
     * Moves focus into this row. HEAD_3 defers to its helper. If the last child is a RecyclerView,
     * it takes focus directly. Otherwise the requested viewId is tried first, and when that view
     * exists but refuses focus, the first slot is used instead.
     */
    fun requestItemFocus(viewId: Int? = null, direction: Int = View.FOCUS_DOWN) {
        val count = childCount
        // Title views are added before the items, so the last child is the last item slot whether
        // or not the row has a title. On an empty row this is getChildAt(-1), which gives null.
        val view = getChildAt(count - 1)
        if (type == ScreenMainType.HEAD_3) {
            head3?.requestItemFocus()
        } else if (view is RecyclerView) {
            view.requestFocus(direction)
        } else {
            if (viewId != null) {
                val focusView = findViewById<View>(viewId)
                if (focusView != null && !focusView.requestFocus(direction)) {
                    if (ids != null) {
                        findViewById<View>(ids[0])?.requestFocus(direction)
                    }
                }
                // When viewId is given, the method returns here even if no view has that id, so
                // the first-slot fallback below only runs when viewId is null.
                return
            }
            if (ids != null) {
                // The first slot is focused and the boolean result of requestFocus is logged.
                GLog.e("result:" + findViewById<View>(ids[0])?.requestFocus(direction))
            }
        }
    }

    /**
     * Restores the scroll position of the single-view types and HEAD_3. Other types do nothing.
     * Unlike resetItems, it leaves HEAD_1 playback and the HEAD_3 selection alone.
     */
    fun resetFocus() {
        when (type) {
            ScreenMainType.LONG_1, ScreenMainType.LONG_1_WITH_TITLE -> {
                if (ids != null) {
                    val long1: Long1? = findViewById(ids[0])
                    if (long1 != null) {
                        long1.scrollToColumn()
                    }
                }
            }
            ScreenMainType.SHORT_3_WITH_TITLE, ScreenMainType.SHORT_3 -> {
                if (ids != null) {
                    val short3: Short3? = findViewById(
                        ids[0]
                    )
                    if (short3 != null) {
                        short3.scrollToSavedPosition()
                    }
                }
            }
            ScreenMainType.SHORT_4_WITH_TITLE, ScreenMainType.SHORT_4 -> {
                if (ids != null) {
                    val short4: Short4? = findViewById(
                        ids[0]
                    )
                    if (short4 != null) {
                        short4.scrollToSavedPosition()
                    }
                }
            }
            ScreenMainType.HEAD_3 -> {
                head3?.scrollToSelected()
            }
            else -> {}
        }
    }

    /**
     * Asks every child to redraw its data. HEAD rows refresh their helper's adapter right away.
     * For card rows, each CardColumn refreshes inside a coroutine on the Main dispatcher, so the
     * refresh runs after the current main-thread work instead of during this call.
     */
    fun showAll() {
        if (type == ScreenMainType.HEAD_1 || type == ScreenMainType.HEAD_2 ||
            type == ScreenMainType.HEAD_3 || type == ScreenMainType.HEAD_4
        ) {
            if (type == ScreenMainType.HEAD_1) {
                head1?.refreshAdapter()
            } else if (type == ScreenMainType.HEAD_2 || type == ScreenMainType.HEAD_4) {
                head2?.refreshAdapter()
            } else if (type == ScreenMainType.HEAD_3) {
                head3?.refreshAdapter()
            }
        } else {
            scope.launch {
                if (ids != null) {
                    for (i in ids.indices) {
                        val view: View? = findViewById(
                            ids[i]
                        )
                        if (view is CardColumn) {
                            view.refreshAdapter()
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one row's data. It only works after initItems has created children, and otherwise it
     * returns without storing anything. The position, columnId and callback are saved first so the
     * key and focus handlers report the new values. HEAD rows pass the data to their helper, and
     * card rows set up the title and then fill each slot.
     */
    fun setData(
        position: Int,
        columnId: String,
        screenMainData: ScreenMainData,
        focusCallback: ((columnId: String, id: Int, requestFocus: Boolean) -> Unit)?
    ) {
        if (childCount == 0) {
            return
        }
        this.columnId = columnId
        this.position = position
        this.focusCallback = focusCallback
        if (type == ScreenMainType.HEAD_1) {
            head1?.columnId = columnId
            head1?.position = position
            head1?.onFocusCallback = focusCallback
            val headData = screenMainData.headData
            if (headData != null) {
                head1?.setData(headData, fragment)
            }
        } else if (type == ScreenMainType.HEAD_2 || type == ScreenMainType.HEAD_4) {
            head2?.columnId = columnId
            head2?.position = position
            head2?.setCallback(focusCallback)
            val headData = screenMainData.headData
            if (headData != null) {
                head2?.setData(headData, fragment)
            }
        } else if (type == ScreenMainType.HEAD_3) {
            head3?.columnId = columnId
            head3?.setPosition(position)
            head3?.setItemClickListener(focusCallback)
            val head3Data = screenMainData.head3Data
            if (head3Data != null) {
                head3?.updateCardList(head3Data)
            }
        } else {
            // A non-empty columnPic is tried first. On success the image is shown and the text is
            // hidden. On failure the image is hidden and columnTitle is shown if it is non-empty.
            // If there is no picture, the text is shown directly when a title exists. The listener
            // uses null-safe calls, so rows built without a title show nothing.
            val titleUrl = screenMainData.columnPic
            if (titleUrl.isNotEmpty()) {
                ImageLoadHelper.displayImage(titleImage, titleUrl, target = object : Target2 {
                    override fun onSuccess(result: Drawable) {
                        titleImage?.visibility = View.VISIBLE
                        titleImage?.setImageDrawable(result)
                        titleText?.visibility = View.INVISIBLE
                    }

                    override fun onError(error: Drawable?) {
                        super.onError(error)
                        titleImage?.visibility = View.INVISIBLE
                        if (screenMainData.columnTitle.isNotEmpty()) {
                            titleText?.visibility = View.VISIBLE
                            titleText?.text = screenMainData.columnTitle
                        }
                    }

                    @ApiMarker
                    override fun onStart(placeholder: Drawable?) {
                        super.onStart(placeholder)
                    }
                })
            } else if (screenMainData.columnTitle.isNotEmpty()) {
                titleText?.visibility = View.VISIBLE
                titleText?.text = screenMainData.columnTitle
            }

            if (ids != null) {
                // showIds is cleared first so slots that were visible for earlier data do not
                // remain in the list.
                showIds.clear()
                for (withIndex in ids.withIndex()) {
                    val view: View? = findViewById(
                        ids[withIndex.index]
                    )
                    // Only slots whose view is a CardColumn are updated. Other children are left
                    // as they are.
                    if (view is CardColumn) {
                        view.columnId = columnId
                        when (type) {
                            ScreenMainType.KINGKONG_1, ScreenMainType.KINGKONG_1_WITH_TITLE,
                            ScreenMainType.KINGKONG_2, ScreenMainType.KINGKONG_2_WITH_TITLE,
                            ScreenMainType.KINGKONG_3, ScreenMainType.KINGKONG_3_WITH_TITLE,
                            ScreenMainType.LONG_2, ScreenMainType.LONG_2_WITH_TITLE,
                            ScreenMainType.LONG_3, ScreenMainType.LONG_3_WITH_TITLE,
                            ScreenMainType.SHORT_1, ScreenMainType.SHORT_1_WITH_TITLE,
                            ScreenMainType.SHORT_2, ScreenMainType.SHORT_2_WITH_TITLE -> {
                                // Slot i is shown and bound to cardLists[i] only while the list
                                // has more than i entries. Otherwise it is set to GONE. For
                                // example, SHORT_2 with 4 cards shows short_2_1 to short_2_4,
                                // hides the last two, and leaves those four ids in showIds. A null
                                // list hides every slot.
                                val cardLists = screenMainData.cardLists
                                if ((cardLists?.size ?: 0) > withIndex.index) {
                                    view.visibility = View.VISIBLE
                                    val cardData = screenMainData.cardLists?.get(
                                        withIndex.index
                                    )
                                    if (cardData != null) {
                                        view.setData(cardData, fragment)
                                    }
                                    showIds.add(ids[withIndex.index])
                                } else {
                                    view.visibility = View.GONE
                                }
                            }
                            // Single-view types get the whole card list in one view. Their slot id
                            // is always added to showIds, even when the list is null.
                            ScreenMainType.LONG_1, ScreenMainType.LONG_1_WITH_TITLE,
                            ScreenMainType.SHORT_3, ScreenMainType.SHORT_3_WITH_TITLE,
                            ScreenMainType.SHORT_4, ScreenMainType.SHORT_4_WITH_TITLE -> {
                                val cardLists = screenMainData.cardLists
                                if (cardLists != null) {
                                    view.setData(cardLists, fragment)
                                }
                                showIds.add(ids[withIndex.index])
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns each row to its starting point when the page is reset. HEAD_1 restarts playback from
     * index 0, HEAD_3 resets its selection, and LONG_1, SHORT_3 and SHORT_4 scroll back like
     * resetFocus. Other types do nothing.
     */
    fun resetItems() {
        when (type) {
            ScreenMainType.HEAD_1 -> {
                // The index is set to 0 before playNowPlaying so playback starts from the first
                // entry and not the last one played.
                head1?.rightGroup?.nowPlayIndex = 0
                head1?.rightGroup?.playNowPlaying()
            }
            ScreenMainType.HEAD_3 -> {
                head3?.resetSelection()
            }
            ScreenMainType.LONG_1, ScreenMainType.LONG_1_WITH_TITLE -> {
                if (ids != null) {
                    val long1: Long1? = findViewById(ids[0])
                    long1?.scrollToColumn()
                }
            }
            ScreenMainType.SHORT_3_WITH_TITLE, ScreenMainType.SHORT_3 -> {
                if (ids != null) {
                    val short3: Short3? = findViewById(ids[0])
                    short3?.scrollToSavedPosition()
                }
            }
            ScreenMainType.SHORT_4_WITH_TITLE, ScreenMainType.SHORT_4 -> {
                if (ids != null) {
                    val short4: Short4? = findViewById(ids[0])
                    short4?.scrollToSavedPosition()
                }
            }
            else -> {}
        }
    }
}
