/*
 * Drives DiffUtil for ScreenMainData lists. Two items count as the same row when their columnId
 * matches, and their contents match when both serialize to the same JSON string. A null old list
 * counts as empty, so every new item is reported as inserted.
 */
package app.screen.adapter

import androidx.recyclerview.widget.DiffUtil
import com.alibaba.fastjson.JSON
import com.hx.tv.screen.bean.ScreenMainData

class ScreenDiffCallback(private val oldList: List<ScreenMainData>?, private val newList: List<ScreenMainData>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition)?.columnId == newList[newItemPosition].columnId
    }

    override fun getOldListSize(): Int {
        // A null old list gives size 0, so the get calls on oldList are never reached in that
        // case.
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Each page arrives as a JSON deep copy, so items are compared by their JSON content.
        return JSON.toJSONString(oldList?.get(oldItemPosition)) == JSON.toJSONString(newList[newItemPosition])
    }
}
