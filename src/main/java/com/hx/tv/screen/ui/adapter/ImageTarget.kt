package com.hx.tv.screen.ui.adapter

import android.graphics.drawable.Drawable
import card.CardViewHolder
import target.b_2

class ImageTarget(val holder: CardViewHolder) : b_2 {
    /**
     * Does nothing if the holder has no image view.
     */
    override fun b(result: Drawable) {
        holder.imageView?.setImageDrawable(result)
    }
}
