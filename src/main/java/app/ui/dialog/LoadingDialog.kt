/*
 * Shows a dialog with a message and a spinning icon that touches outside it cannot close. onCreate
 * inflates layoutRes and calls initViews, which finds the icon and message views by id, sets the
 * text and starts the rotate animation. onStart restarts the animation each time the dialog
 * becomes visible, and dismiss clears it after the window closes.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.hx.tv.common.R

import androidx.annotation.LayoutRes as ResId
import androidx.annotation.StyleRes

/**
 * 默认样式的加载对话框
 * @param layoutRes 布局，默认是 R.layout.loading_dialog（可自定义）
 */
class LoadingDialog constructor(
    context: Context,
    @StyleRes style: Int = R.style.transparentDialog,
    @ResId val layoutRes: Int = R.layout.loading_dialog,
    val message: String
) : Dialog(context, style) {

    /**
     * Both stay null until onCreate runs initViews, and every use is a safe call, so a layout
     * without these ids shows no text or animation and does not fail.
     */
    private var loadingIcon: ImageView? = null
    private var messageView: TextView? = null

    private fun initViews() {
        loadingIcon = findViewById(R.id.dialog_loading)
        messageView = findViewById(R.id.dialog_message)
        messageView?.text = message
        loadingIcon?.let {
            it.startAnimation(AnimationUtils.loadAnimation(
                context,
                R.anim.rotate_loading
            ))
        }
    }

    override fun dismiss() {
        super.dismiss()
        loadingIcon?.clearAnimation()
    }

    /**
     * On the first show, onCreate runs before onStart, so the animation that initViews started is
     * replaced here by a fresh one.
     */
    override fun onStart() {
        super.onStart()
        loadingIcon?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_loading))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        setCanceledOnTouchOutside(false)
        initViews()
    }
}
