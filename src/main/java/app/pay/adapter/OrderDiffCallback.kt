/*
 * Tells DiffUtil how two snapshots of an order list differ, treating a null list as empty; an
 * order counts as the same item when billno and id match, and as unchanged when billno and price
 * match.
 */
package app.pay.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.pay.model.Order

class OrderDiffCallback(private val oldList: List<Order?>?, private val newList: List<Order?>?) :
    DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null order on both sides compares equal, since each safe call yields null; billno is
        // checked again here, so a changed bill number also counts as a content change.
        return oldList?.get(oldItemPosition)?.billno == newList?.get(newItemPosition)?.billno &&
                oldList?.get(oldItemPosition)?.price == newList?.get(newItemPosition)?.price
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition)?.billno == newList?.get(newItemPosition)?.billno &&
                oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
    }

    override fun getNewListSize(): Int {
        return if (newList == null) 0 else newList.size
    }

    override fun getOldListSize(): Int {
        // A null list reports 0, so DiffUtil never indexes into it.
        return if (oldList == null) 0 else oldList.size
    }
}
