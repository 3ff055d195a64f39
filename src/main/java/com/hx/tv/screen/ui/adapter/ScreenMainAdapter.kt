/*
 * Backs a TV screen-room list in a RecyclerView: each ScreenMainData becomes one ScreenMainLayout
 * row, and one loading row always follows the last data row. getItemViewType turns each item's
 * columnStyle code into a ScreenMainType value, and onCreateViewHolder builds a sized layout for
 * that type. bindItem wires the row's key and item callbacks to the fragment's shared focus
 * subjects and column-position maps. Rows are tracked in layouts while attached, so stopAllLayouts
 * reaches only on-screen rows. setFocusedIndex forwards its value to the loading row whether it is
 * bound now or later.
 */
package com.hx.tv.screen.ui.adapter

import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.action.FocusEvent
import app.tv.GrayscaleViews
import card.RoomSpaceLoadingViewHolder
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.ScreenMainData
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.layout.ScreenMainLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ScreenMainAdapter(
    private val focusChangeListener: View.OnFocusChangeListener? = null,
    private val fragment: ScreenRoomFragment,
    private val onItemClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<ScreenMainAdapter.ItemHolder>() {

    init {
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true)
    }

    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The tag is the one onCreateViewHolder sets on every ScreenMainLayout; for a view without
         * that tag this stays null.
         */
        val layout: ScreenMainLayout? = itemView.findViewWithTag("screen_main_item")
    }

    /**
     * Assigning a new list does not notify the adapter; the caller must trigger a refresh itself.
     */
    var data: List<ScreenMainData> = ArrayList()

    /**
     * Holds the most recently bound loading holder so setFocusedIndex can update it without a
     * rebind.
     */
    private var spaceHolder: RoomSpaceLoadingViewHolder? = null

    /**
     * Passed to the loading row as its loadState, both at bind time and on every setFocusedIndex
     * call.
     */
    private var focusedIndex = 0

    /**
     * May hold null entries, because the loading row's holder can have no tagged layout; callers
     * use safe calls.
     */
    private val layouts = arrayListOf<ScreenMainLayout?>()

    /**
     * Returned only for the trailing row and checked in onCreateViewHolder to choose the loading
     * holder.
     */
    private val spaceType = 99

    override fun getItemCount(): Int {
        // With 5 items the count is 6, and position 5 is the loading row.
        return when {
            //Main列表为空时，Space也不显示
            data.isEmpty() -> 0
            // One extra item for the trailing space item
            else -> data.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // data.size is one past the last data index, so only the trailing row matches here.
        return if (position == data.size) {
            spaceType
        } else {
            // A "_2" suffix selects the WITH_TITLE variant of the same base style; an unrecognised
            // code falls back to NULL.
            when (data[position].columnStyle) {
                "6001" -> ScreenMainType.HEAD_1.value
                "6002" -> ScreenMainType.HEAD_2.value
                "6003" -> ScreenMainType.HEAD_3.value
                "6004" -> ScreenMainType.KINGKONG_1.value
                "6005" -> ScreenMainType.KINGKONG_2.value
                "6006" -> ScreenMainType.KINGKONG_3.value
                "6007" -> ScreenMainType.LONG_1.value
                "6008" -> ScreenMainType.LONG_2.value
                "6009" -> ScreenMainType.LONG_3.value
                "6010" -> ScreenMainType.SHORT_1.value
                "6011" -> ScreenMainType.SHORT_2.value
                "6012" -> ScreenMainType.SHORT_3.value
                "6013" -> ScreenMainType.SHORT_4.value
                "6014" -> ScreenMainType.HEAD_4.value
                "6004_2" -> ScreenMainType.KINGKONG_1_WITH_TITLE.value
                "6005_2" -> ScreenMainType.KINGKONG_2_WITH_TITLE.value
                "6006_2" -> ScreenMainType.KINGKONG_3_WITH_TITLE.value
                "6007_2" -> ScreenMainType.LONG_1_WITH_TITLE.value
                "6008_2" -> ScreenMainType.LONG_2_WITH_TITLE.value
                "6009_2" -> ScreenMainType.LONG_3_WITH_TITLE.value
                "6010_2" -> ScreenMainType.SHORT_1_WITH_TITLE.value
                "6011_2" -> ScreenMainType.SHORT_2_WITH_TITLE.value
                "6012_2" -> ScreenMainType.SHORT_3_WITH_TITLE.value
                "6013_2" -> ScreenMainType.SHORT_4_WITH_TITLE.value
                else -> ScreenMainType.NULL.value
            }
        }
    }

    /**
     * The loading row's index, data.size, fails the size check and gives false.
     */
    fun isTitleColumn(index: Int): Boolean {
        return data.let {
            if (it.size > index) {
                it[index].columnStyle.contains("_2")
            } else false
        }
    }

    /**
     * 对当前挂载的所有 Main 布局调用 showAll
     */
    fun stopAllLayouts() {
        // Only rows that are attached right now are in the list, so detached rows are not touched.
        layouts.forEach {
            it?.showAll()
        }
    }

    private fun ItemHolder.bindItem(position: Int) {
        when (this) {
            is RoomSpaceLoadingViewHolder -> {
                // Kept so that later setFocusedIndex calls reach this holder directly.
                spaceHolder = this
                this.loadState = focusedIndex
            }
            else -> {
                // initItems gets true when the view type is above 100, the same flag
                // onCreateViewHolder passes to applyLayoutType as useGridLayout.
                this.layout?.apply {

                    // 布局初始化，该布局类型的初始化
                    initItems(itemViewType > 100)

                    // 允许使用上下键移动框架
                    setOnKeyListener { v, keyCode, event ->
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            // Only key-down events are handled. Up and down post a focus event
                            // carrying the row's current bindingAdapterPosition, which is read at
                            // key time, so it stays correct after items shift. Left and right are
                            // consumed with no action, so the row does not pass them on.
                            when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> {
                                    ScreenRoomFragment.focusSubjects()[fragment]
                                        ?.onNext(FocusEvent.UpFocus(this@bindItem.bindingAdapterPosition, false))
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_DOWN -> {
                                    ScreenRoomFragment.focusSubjects()[fragment]
                                        ?.onNext(FocusEvent.DownFocus(this@bindItem.bindingAdapterPosition, false))
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    true
                                }
                                else -> false
                            }
                        } else false
                    }

                    // The callback gets the column id, the item index within the row, and whether
                    // the event was a click.
                    setData(
                        position, data[position].columnId,
                        data[position]
                    ) { columnId, index, isClick ->
                        if (isClick) {
                            // Unlike the key handler, this uses the position captured at bind
                            // time.
                            if (position == 0) {
                                // Head KingKong columns in the first row report fixed negative positions
                                when(columnId){
                                    "Head_1_kingKong" -> {
                                        onItemClick?.invoke(-1)
                                    }
                                    "Head_2_kingKong" -> {
                                        onItemClick?.invoke(-2)
                                    }
                                    else -> onItemClick?.invoke(position)
                                }
                            } else
                                onItemClick?.invoke(position)
                        } else {
                            // For a non-click event, the item index is stored under its columnId
                            // in the fragment's map.
                            ScreenRoomFragment.columnPositions()[fragment]?.put(columnId, index)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder {

        // spaceType means the trailing loading row; any other value builds a ScreenMainLayout.
        return when (viewType != spaceType) {
            true -> {
                val type = ScreenMainType.fromValue(viewType)
                val context = parent.context
                val layout = ScreenMainLayout(context, type, fragment)
                layout.apply {
                    tag = "screen_main_item"
                    // Types above 100 get grid layout params, matching the flag that bindItem
                    // passes to initItems.
                    applyLayoutType(this, viewType, viewType > 100)
                    // The row must be focusable to receive the key listener set in bindItem and
                    // the shared focus listener.
                    isFocusable = true
                    // With clipping off, children can draw beyond the row's bounds.
                    clipChildren = false
                    clipToPadding = false

                    focusChangeListener?.run {
                        setOnFocusChangeListener(this)
                    }
                }
                ItemHolder(layout)
            }
            false -> {

                RoomSpaceLoadingViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.screen_room_space_item,
                        parent,
                        false
                    )
                        .also {
                            // The layer type for the inflated view is chosen from the fragment's
                            // page name.
                            GrayscaleViews.applyLayerType(fragment.pageName, it)
                        }
                )
            }
        }
    }

    private fun applyLayoutType(layout: ViewGroup, value: Int, useGridLayout: Boolean = false) {
        ScreenMainType.applyLayoutParams(layout, value, useGridLayout)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The instrumentation tag is set before binding, so each bind is tagged with its row
        // position.
        NBSActionInstrumentation.setRowTagForList(holder, position)
        holder.bindItem(position)
    }

    override fun onViewAttachedToWindow(holder: ItemHolder) {
        super.onViewAttachedToWindow(holder)
        // Kept until onViewDetachedFromWindow removes it.
        layouts.add(holder.layout)
        // For these types, focus is reset each time the row is reattached; LONG_1 rows also reset
        // their items first.
        if (holder.itemViewType == ScreenMainType.LONG_1.value || holder.itemViewType == ScreenMainType.SHORT_3.value ||
            holder.itemViewType == ScreenMainType.SHORT_4.value || holder.itemViewType == ScreenMainType.HEAD_3.value ||
            holder.itemViewType == ScreenMainType.LONG_1_WITH_TITLE.value ||
            holder.itemViewType == ScreenMainType.SHORT_3_WITH_TITLE.value ||
            holder.itemViewType == ScreenMainType.SHORT_4_WITH_TITLE.value
        ) {
            if (holder.itemViewType == ScreenMainType.LONG_1.value ||
                holder.itemViewType == ScreenMainType.LONG_1_WITH_TITLE.value
            )
                holder.layout?.resetItems() //重置播放状态

            holder.layout?.resetFocus()
        }
    }

    override fun onViewDetachedFromWindow(holder: ItemHolder) {
        super.onViewDetachedFromWindow(holder)
        // remove drops the first matching entry, keeping the list in step with attach and detach
        // calls.
        layouts.remove(holder.layout)
    }

    override fun onViewRecycled(holder: ItemHolder) {
        // Head rows skip cleanup entirely and keep their background and items when recycled.
        if (holder.itemViewType != ScreenMainType.HEAD_1.value
            && holder.itemViewType != ScreenMainType.HEAD_2.value
            && holder.itemViewType != ScreenMainType.HEAD_3.value
            && holder.itemViewType != ScreenMainType.HEAD_4.value
        ) {
            super.onViewRecycled(holder)
            // The background is cleared before the holder is reused for another position.
            holder.layout?.setBackgroundColor(Color.TRANSPARENT)
            holder.layout?.recycleItems()
        }
    }

    fun setFocusedIndex(index: Int) {
        focusedIndex = index

        // If no loading row is bound yet, the value is applied when bindItem next binds one.
        spaceHolder?.loadState = focusedIndex
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
