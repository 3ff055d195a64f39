package com.hx.tv.screen.ui.adapter

import android.graphics.drawable.Drawable
import card.CardViewHolder
import target.b_2

class PlaceholderImageTarget(private val holder: CardViewHolder) : b_2 {

    /**
     * A null placeholder leaves the current image in place.
     */
    override fun e(placeholder: Drawable?) {
        super.e(placeholder)
        placeholder?.let {
            holder.imageView?.setImageDrawable(it)
        }
    }
}
