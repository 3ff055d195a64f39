/*
 * Compares two movie lists that may be null for DiffUtil, treating a null list as empty. Rows
 * match when vid, itemViewType, title and row all agree. Contents compare only title and vid,
 * which the item check has already required, so any matched pair also counts as unchanged.
 */
package movie.diff

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.common.model.Movie

class MovieDiffCallback(private val oldList: List<Movie>?, private val newList: List<Movie>?): DiffUtil.Callback() {

    /**
     * A null list reports size 0, so DiffUtil never asks for a position in it.
     */
    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList?.get(oldItemPosition)?.vid == newList?.get(newItemPosition)?.vid
                && oldList?.get(oldItemPosition)?.itemViewType == newList?.get(newItemPosition)?.itemViewType
                && oldList?.get(oldItemPosition)?.title == newList?.get(newItemPosition)?.title
                && oldList?.get(oldItemPosition)?.row == newList?.get(newItemPosition)?.row


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList?.get(oldItemPosition)?.title == newList?.get(newItemPosition)?.title
                && oldList?.get(oldItemPosition)?.vid == newList?.get(newItemPosition)?.vid
}
