/*
 * Load target that, when a load starts, only shows the placeholder drawable in the holder's image
 * view; a null placeholder is ignored.
 */
package com.hx.tv.screen.ui.adapter

import android.graphics.drawable.Drawable
import card.CardViewHolder
import target.Target2

class PlaceholderImageTarget(private val holder: CardViewHolder) : Target2 {

    override fun onStart(placeholder: Drawable?) {
        super.onStart(placeholder)
        placeholder?.let {
            holder.imageView?.setImageDrawable(it)
        }
    }
}
