/*
 * Tells DiffUtil how two snapshots of a card list differ, treating a null list as empty.
 */
package app.screen.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hx.tv.screen.bean.CardData

class CardDiffCallback(private val oldList: List<CardData?>?, private val newList: List<CardData?>?) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A card is unchanged only if title, desc, pic, tag and tagStyle are all equal; null cards
        // on both sides compare equal.
        return oldList?.get(oldItemPosition)?.title == newList?.get(newItemPosition)?.title &&
                oldList?.get(oldItemPosition)?.desc == newList?.get(newItemPosition)?.desc &&
                oldList?.get(oldItemPosition)?.pic == newList?.get(newItemPosition)?.pic && oldList?.get(oldItemPosition)?.tag == newList?.get(newItemPosition)?.tag && oldList?.get(oldItemPosition)?.tagStyle == newList?.get(newItemPosition)?.tagStyle
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity rests on title alone, so two cards with the same title are treated as one item
        // that may have changed content.
        return oldList?.get(oldItemPosition)?.title == newList?.get(newItemPosition)?.title
    }

    override fun getNewListSize(): Int {
        return if (newList == null) 0 else newList.size
    }

    override fun getOldListSize(): Int {
        // A null list reports 0, so DiffUtil never indexes into it.
        return if (oldList == null) 0 else oldList.size
    }
}
