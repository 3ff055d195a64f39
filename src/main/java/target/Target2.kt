package target

import android.graphics.drawable.Drawable
import app.meta.c0_2

/**
 * Every callback has an empty default, so implementers override only what they need.
 */
interface Target2 {
    @c0_2
    fun onStart(placeholder: Drawable?) {}

    @c0_2
    fun onError(error: Drawable?) {}

    @c0_2
    fun onSuccess(result: Drawable) {}
}
