/*
 * Gives DiffUtil the differences between two MovieEntry lists, matching rows by id and judging
 * content by title alone.
 */
package app.movie.card

import androidx.recyclerview.widget.DiffUtil

import model.MovieEntry

class KeyDiffCallback(
  private val oldList: List<MovieEntry>?,
  private val newList: List<MovieEntry>?
) : DiffUtil.Callback() {
  override fun getOldListSize(): Int = oldList?.size ?: 0

  override fun getNewListSize(): Int = newList?.size ?: 0

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // Safe calls yield null for a null list, and two nulls compare as equal.
    return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList?.get(oldItemPosition)?.title == newList?.get(newItemPosition)?.title
  }
}
