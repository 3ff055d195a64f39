package app.ui.drawable

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.ColorInt

/**
 * 从颜色Int值创建颜色Drawable
 * @param colorInt ARGB颜色值
 */
fun createFromColorInt(@ColorInt colorInt: Int) =
    ColorDrawable(colorInt)

/**
 * 从Color对象创建颜色Drawable
 */
@SuppressLint("ClassVerificationFailure")
@RequiresApi(Build.VERSION_CODES.O)
fun Color.createFromColor() =
    ColorDrawable(toArgb())
