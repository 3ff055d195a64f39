/*
 * Gives DiffUtil the differences between two MovieItem lists, matching rows by id and treating a
 * null list as empty. Unlike FullItemDiffCallback, it leaves the playing flag out of the content
 * check.
 */
package app.movie.card

import androidx.recyclerview.widget.DiffUtil

import model.MovieItem

class ItemDiffCallback(
    private val oldList: List<MovieItem>?,
    private val newList: List<MovieItem>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Both null checks come before indexing, so if either list is null no row ever matches.
        return oldList != null && newList != null && oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only title and detail are compared. A row that differs in any other field counts as
        // unchanged.
        return oldList != null && newList != null &&
                oldList[oldItemPosition].title == newList[newItemPosition].title &&
                oldList[oldItemPosition].detail == newList[newItemPosition].detail
    }
}
