package app.screen.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.screen.bean.ScreenMainData

class ScreenDiffCallback(private val oldList: List<ScreenMainData>?, private val newList: List<ScreenMainData>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items are matched by columnId only.
        return oldList?.get(oldItemPosition)?.columnId == newList[newItemPosition].columnId
    }

    override fun getOldListSize(): Int {
        // A null old list counts as empty, so every new item is reported as an insertion.
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition)?.columnId == newList[newItemPosition].columnId
    }
}
