/*
 * Compares an old and a new movie list for DiffUtil. A null old list counts as size zero and makes
 * every item and content check false. Identity is id plus itemViewType. Content equality adds
 * title, latest part number, watchEnd and watchLength.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.common.model.Movie

class MovieDiffCallback(private val oldList: List<Movie>?, private val newList: List<Movie>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList != null && oldList[oldItemPosition].id == newList[newItemPosition].id && oldList[oldItemPosition].itemViewType == newList[newItemPosition].itemViewType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Id and view type are checked again here, so contents count as equal only when the
        // identity test would also pass.
        return oldList?.let {
            it[oldItemPosition].id == newList[newItemPosition].id &&
                    it[oldItemPosition].title == newList[newItemPosition].title &&
                    it[oldItemPosition].tvLatestPartNum == newList[newItemPosition].tvLatestPartNum &&
                    it[oldItemPosition].watchEnd == newList[newItemPosition].watchEnd &&
                    it[oldItemPosition].watchLength == newList[newItemPosition].watchLength &&
                    it[oldItemPosition].itemViewType == newList[newItemPosition].itemViewType
        } ?: false
    }
}
