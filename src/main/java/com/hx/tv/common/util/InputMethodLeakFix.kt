@file:JvmName("InputMethodLeakFix")

package com.hx.tv.common.util

import android.annotation.SuppressLint
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field

/**
 * Clears the InputMethodManager's private view references that point into the given window,
 * so the window is not kept alive by them.
 */
@SuppressLint("PrivateApi")
fun clearInputMethodViews(window: Window) {
    // currentApplication throws NullPointerException when no application can be found.
    val app = HXDeviceUtils.currentApplication()
    val manager = app?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val viewFields = arrayOf("mLastSrvView", "mCurRootView", "mServedView", "mNextServedView")
    for (fieldName in viewFields) {
        try {
            // A missing or unreadable field throws; the catch skips just that field.
            val field: Field? = InputMethodManager::class.java.getDeclaredField(fieldName)
            field?.let {
                if (!it.isAccessible) it.isAccessible = true
                val v = it.get(manager) as? View
                val v1 = v?.rootView
                // Compares roots so references into other windows stay untouched.
                if (v1 != null && v1 === window.decorView.rootView) {
                    it.set(manager, null)
                }
            }
        }catch (e: Throwable){

        }
    }
}
