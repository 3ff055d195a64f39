/*
 * Target that shows a finished load's drawable in the holder's image view, if the holder has one.
 */
package com.hx.tv.screen.ui.adapter

import android.graphics.drawable.Drawable
import card.CardViewHolder
import target.Target2

class ImageTarget(val holder: CardViewHolder) : Target2 {
    override fun onSuccess(result: Drawable) {
        holder.imageView?.setImageDrawable(result)
    }
}
