/*
 * Shows a dialog that fills the window, cannot be closed by touching outside it, and holds a
 * message with one button that closes it. onCreate inflates the layout first, then bindViews fills
 * in the text and wires the button.
 */
package paydialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.hx.tv.pay.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import androidx.annotation.StyleRes

@NBSInstrumented
class PayDialog(context: Context, @StyleRes theme: Int = R.style.transparentDialog, val message: String) : Dialog(context, theme) {

    /**
     * Must run after setContentView, because findViewById looks up views in the inflated
     * pay_dialog layout.
     */
    private fun bindViews() {
        val huanPayMessage: TextView = findViewById(R.id.huan_pay_message)
        val huanPayButton: Button = findViewById(R.id.huan_pay_button)
        huanPayMessage.text = message
        // Focus starts on the button, so key input reaches it first.
        huanPayButton.requestFocus()
        huanPayButton.setOnClickListener {
            // The enter and exit instrumentation calls wrap the dismiss, so the click is recorded
            // as a single action.
            NBSActionInstrumentation.onClickEventEnter(it)
            this.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_dialog)
        setCanceledOnTouchOutside(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bindViews()
    }
}
