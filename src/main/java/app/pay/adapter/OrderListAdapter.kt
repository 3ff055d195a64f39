/*
 * Shows orders in a RecyclerView followed by one Space row, and turns each row's click and up/down
 * callbacks into index-based listener calls. Binding sets a fresh callback on each
 * OrderViewHolder, and the holder bound at position 0 is remembered so releaseFocus can clear its
 * focus. The items list is replaced by assignment.
 */
package app.pay.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.pay.model.Order
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import paydialog.OrderViewHolder

@NBSInstrumented
class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * The footer type is chosen only for position == items.size; every other position is an order
     * row.
     */
    private val itemViewType = 0
    private val footerViewType = 1
    var items: List<Order> = ArrayList()
    /**
     * Set each time position 0 is bound; releaseFocus acts on whichever holder was stored last.
     */
    private var focusedHolder: OrderViewHolder? = null
    var onNavigateListener: ((Int) -> Unit)? = null
    var onItemClickListener: ((Int) -> Unit)? = null

    fun releaseFocus() {
        if (focusedHolder != null) {
            focusedHolder!!.clearFocus()
        }
    }

    // One extra trailing spacer row follows the orders
    override fun getItemCount(): Int {
        // An empty list shows nothing, not even the spacer; three orders give four rows.
        return if (items.isNotEmpty()) items.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (position == items.size) {
            return footerViewType
        }
        return itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        if (holder is OrderViewHolder) {
            // Only order rows reach here, because the spacer row uses SpaceViewHolder; bind
            // receives the index of the last order, for example 2 for three orders.
            holder.bind(position, this.items.size - 1, this.items[position])
            // Replaced on every bind, so the captured position always matches the row this holder
            // currently shows.
            holder.callback = object : OrderViewHolder.Callback {
                override fun onClick() {
                    // Checked against the list at click time, so a captured position past the
                    // current last order is dropped.
                    if (position <= this@OrderListAdapter.items.size - 1) {
                        onItemClickListener?.invoke(position)
                    }
                }

                override fun onUp(left: Int) {
                    // Moving up from row 0 does nothing.
                    if (left > 0) {
                        onNavigateListener?.invoke(left - 1)
                    }
                }

                override fun onDown(left: Int) {
                    // With three orders, onDown(1) navigates to 2, while onDown(2) does nothing.
                    if (left < this@OrderListAdapter.items.size - 1) {
                        onNavigateListener?.invoke(left + 1)
                    }
                }

            }
            if (position == 0) {
                focusedHolder = holder
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == itemViewType) {
            // Any view type other than itemViewType gets a bare Space view.
            return OrderViewHolder(parent.getContext())
        } else {
            return SpaceViewHolder(Space(parent.getContext()))
        }
    }

    class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
