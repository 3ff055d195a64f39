package app.pay.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.pay.model.ProductInfo

class ProductDiffCallback(private val oldList: List<ProductInfo?>?, private val newList: List<ProductInfo?>?) :
    DiffUtil.Callback() {
    /**
     * Only name and price count as content; other field changes do not rebind the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition)?.name == newList?.get(newItemPosition)?.name &&
                oldList?.get(oldItemPosition)?.price == newList?.get(newItemPosition)?.price
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching is by id alone; null entries or null ids on both sides compare equal.
        return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
    }

    override fun getNewListSize(): Int {
        return if (newList == null) 0 else newList.size
    }

    override fun getOldListSize(): Int {
        return if (oldList == null) 0 else oldList.size
    }
}
