/*
 * Gives DiffUtil the differences between two MovieItem lists: rows match by id, and a matched row
 * is unchanged only if title, detail and playing are all equal. A null list is treated as empty.
 */
package app.movie.card

import androidx.recyclerview.widget.DiffUtil

import model.MovieItem

class FullItemDiffCallback(
  private val oldList: List<MovieItem>?,
  private val newList: List<MovieItem>?
) : DiffUtil.Callback() {
  /**
   * A null list reports size 0, so DiffUtil never asks for positions in it.
   */
  override fun getOldListSize(): Int = oldList?.size ?: 0

  override fun getNewListSize(): Int = newList?.size ?: 0

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList != null && newList != null && oldList[oldItemPosition].id == newList[newItemPosition].id
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // The playing flag is compared as well, so a change in it alone marks the row as changed.
    return oldList != null && newList != null &&
        oldList[oldItemPosition].title == newList[newItemPosition].title &&
        oldList[oldItemPosition].detail == newList[newItemPosition].detail &&
        oldList[oldItemPosition].playing == newList[newItemPosition].playing
  }
}
