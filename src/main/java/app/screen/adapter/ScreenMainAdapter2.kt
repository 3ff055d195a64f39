/*
 * Binds a grid of CardLayout cards for a SecondRoomFragment, plus one loading footer after the
 * last card. Card size comes from classifyType and position. Key and focus listeners treat the
 * grid as six-card rows; for types "2" and "3" the first row holds three cards. These listeners
 * move focus across row edges and tint the fragment's title bar past the first row. They also send
 * PageEvent.Clear on the fragment's intentSubject when focus reaches the last row. showType
 * reaches the footer both when it is set and when the footer is bound.
 */
package app.screen.adapter

import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.PageEvent
import app.secondroom.SecondRoomFragment
import app.tv.RecyclerOffsets
import app.util.DeviceUtils
import card.CardViewHolder
import card.RoomSpaceLoadingHolder
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.view.CardLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import me.jessyan.autosize.utils.AutoSizeUtils

class ScreenMainAdapter2(
    var classifyType: String,
    val fragment: SecondRoomFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Checked before any ScreenMainType value, both when picking a view type and when creating
     * holders.
     */
    private val footerViewType = 99

    var spaceHolder: RoomSpaceLoadingHolder? = null

    var showType: Int = 0
        set(value) {
            // Pushes the state to the footer if one has already been bound; if not, bindCardHolder
            // copies it when the footer binds.
            field = value
            spaceHolder?.loadState = value
        }

    var items: List<CardData> = ArrayList()

    override fun getItemCount(): Int {
        // An empty list shows no footer at all; otherwise the footer takes index items.size, e.g.
        // 10 cards give 11 items.
        return if (items.isEmpty()) 0 else items.size + 1
    }

    init {
        // Ids are the positions themselves (see getItemId), so an id follows the slot, not the
        // card in it.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == items.size) return footerViewType
        when (classifyType) {
            "1" -> {
                return ScreenMainType.LONG_2.value
            }
            "2" -> {
                // Type "2" uses SHORT_1 for the three cards of the first row and SHORT_2 after;
                // type "3" does the same with LONG_3 and LONG_2.
                return when (position) {
                    0 -> ScreenMainType.SHORT_1.value
                    1 -> ScreenMainType.SHORT_1.value
                    2 -> ScreenMainType.SHORT_1.value
                    else -> ScreenMainType.SHORT_2.value
                }
            }
            "3" -> {
                return when (position) {
                    0 -> ScreenMainType.LONG_3.value
                    1 -> ScreenMainType.LONG_3.value
                    2 -> ScreenMainType.LONG_3.value
                    else -> ScreenMainType.LONG_2.value
                }
            }
            "4" -> {
                return ScreenMainType.SHORT_2.value
            }
            else -> return ScreenMainType.NULL.value
        }
    }

    /**
     * Footer holders are remembered so later showType changes reach them. The listeners on card
     * holders capture the bound position, which stays until the holder is bound again.
     */
    fun bindCardHolder(holder: CardViewHolder, position: Int) {
        if (holder is RoomSpaceLoadingHolder) {
            spaceHolder = holder
            holder.loadState = this.showType
        } else if (holder.itemView is CardLayout) {
            (holder.itemView as CardLayout).setData(items.get(position), null)
            // rowCount 3 for types "2" and "3" matches their three-card first row; other types get
            // 6 or leave the key unhandled.
            holder.itemView.setOnKeyListener { view, i, keyEvent ->
                when (classifyType) {
                    "2", "3" -> {
                        onKey(keyEvent, position, 3, i, view)
                    }
                    "1", "4" -> {
                        onKey(keyEvent, position, 6, i, view)
                    }
                    else -> {
                        false
                    }
                }
            }
            holder.itemView.setOnFocusChangeListener { view, b ->
                if (b) {
                    fragment.recyclerView?.let {
                        // The cast below needs the fragment's list to use a GridLayoutManager. The
                        // offset places the card's top at half the screen height minus half the
                        // card's height, centring it vertically.
                        val scale = AutoSizeUtils.dp2px(view.context, 15f)
                        RecyclerOffsets.computeVerticalCenter(it, view, scale)
                        (it.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
                            position,
                            DeviceUtils.getScreenHeight(it.context) / 2 - view.height / 2
                        )
                    }
                    // count is the number of cards in six-card rows; for "2" and "3" the
                    // three-card first row is left out, floored at 0.
                    val count = when (classifyType) {
                        "2", "3" -> {
                            if (items.size - 3 < 0) 0
                            else items.size - 3
                        }
                        "1", "4" -> {
                            items.size
                        }
                        else -> {
                            items.size
                        }
                    }
                    // count / 6 * 6 rounds down to a multiple of six. Type "1" with 14 cards gives
                    // 12, so focusing 12 or 13 sends Clear. Type "2" with 14 cards gives count 11
                    // and threshold 6.
                    if (position >= count / 6 * 6 && showType == 0) {
                        fragment.intentSubject.onNext(PageEvent.Clear)
                    }
                    // The title bar gets the fixed colour once focus is past the first row (index
                    // 3 or 6), and turns transparent again inside it.
                    if (position >= when (classifyType) {
                            "2", "3" -> {
                                3
                            }
                            "1", "4" -> {
                                6
                            }
                            else -> {
                                3
                            }
                        }) {
                        fragment.titleView?.setBackgroundColor(Color.parseColor("#E5111214"))
                    } else {
                        fragment.titleView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Raised so the focused card draws above its neighbours.
                    view.bringToFront()
                }
            }
        }
    }

    // Grid rows hold six cards; rowCount is the size of the first row (3 where it holds larger cards).
    private fun onKey(
        keyEvent: KeyEvent,
        position: Int,
        rowCount: Int,
        i: Int,
        view: View
    ): Boolean {
        // Only key-down is handled; key-up and every unhandled case return false and fall through
        // to default focus search.
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            if (rowCount == 6) {
                GLog.e("showType:" + this.showType + " position:" + position + " " + items.size / 6 * 6)
            }
            when (i) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // A card ends a row when position % 6 equals rowCount - 1. For type "2",
                    // position 8 ends the row 3-8, so right moves focus to 9. On the last card,
                    // right is consumed so focus stays.
                    if (position % 6 == rowCount - 1 && position < items.size - 1) {
                        fragment.recyclerView?.layoutManager?.findViewByPosition(
                            position + 1
                        )?.requestFocus()
                        return true
                    } else if (position == items.size - 1) {
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // first column of a full row
                    if (position % 6 == rowCount % 6 && position > 0) {
                        fragment.recyclerView?.layoutManager?.findViewByPosition(
                            position - 1
                        )?.requestFocus()
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // The threshold is the index where the last row starts. Type "1" with 14
                    // cards: 14 % 6 ≠ 0, so 2 * 6 = 12. With 12 cards: 1 * 6 = 6. Type "2" with 14
                    // cards: 11 / 6 = 1, so 6 + 3 = 9. Down there sends Clear and is consumed,
                    // only when showType is 0 or 3.
                    if ((this.showType == 0 || this.showType == 3) && position >= (when (classifyType) {
                            "2", "3" -> {
                                if ((items.size - 3) % 6 == 0) (items.size - 3) / 6 - 1
                                else (items.size - 3) / 6
                            }
                            "1", "4" -> {
                                if ((items.size) % 6 == 0) items.size / 6 - 1
                                else items.size / 6
                            }
                            else -> {
                                items.size / 6
                            }
                        }
                                ) * 6 + (if ((classifyType == "2" || classifyType == "3") && items.size > 3) 3 else 0)
                    ) {
                        fragment.intentSubject.onNext(PageEvent.Clear)
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        if (viewType == footerViewType) {
            return RoomSpaceLoadingHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.screen_room_space_item, parent, false)
            )
        } else {
            // Each card is sized by the ScreenMainType of its view type, then restyled for that
            // type.
            val cardLayout = CardLayout(
                parent.context,
                "sec",
                fragment.tabBarId,
                fragment.pinDaoId
            )
            cardLayout.layoutParams = RelativeLayout.LayoutParams(
                ScreenMainType.getItemWidth(
                    parent.context,
                    ScreenMainType.fromValue(viewType)
                ),
                ScreenMainType.getItemHeight(
                    parent.context,
                    ScreenMainType.fromValue(viewType)
                )
            )
            cardLayout.doChangeByType(ScreenMainType.fromValue(viewType))
            return CardViewHolder(cardLayout)
        }
    }

    /**
     * Not an override; the override below forwards here. Setting resource 0 clears the image so a
     * reused holder shows no previous picture.
     */
    fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        holder.imageView?.setImageResource(0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Tags the holder with its position for the instrumentation library before binding.
        NBSActionInstrumentation.setRowTagForList(holder, position)
        // The cast holds because onCreateViewHolder only returns CardViewHolder or its
        // RoomSpaceLoadingHolder subtype.
        bindCardHolder(holder as CardViewHolder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        onViewRecycled(holder as CardViewHolder)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
