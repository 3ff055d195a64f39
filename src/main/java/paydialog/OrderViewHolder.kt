/*
 * Builds a focusable vertical card in code and binds one order to its four text rows. The key
 * listener consumes only key-down D-pad up and down, passing the bound position to the callback so
 * the owner can move focus. Other keys fall through to default handling, where OK reaches the
 * click listener. The owner moves focus through onFocused and clearFocus.
 */
package paydialog

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.pay.R
import com.hx.tv.pay.model.Order
import com.misalia.android.common.time.DateUtil
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * One order of the order list: its product, price, date and number. Up and down move to the
 * neighbouring orders through the callback, OK opens the order.
 */
class OrderViewHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {

    /**
     * onUp and onDown receive the row's bound position, whatever the parameter is called.
     */
    interface Callback {
        fun onClick()
        fun onUp(left: Int)
        fun onDown(left: Int)
    }

    var callback: Callback? = null
    /**
     * Set by bind and reported with up and down; it is 0 until bound.
     */
    private var position = 0
    private val name = TextView(context)
    private val price = TextView(context)
    private val time = TextView(context)
    private val billNo = TextView(context)

    init {
        val layout = itemView as LinearLayout
        layout.orientation = LinearLayout.VERTICAL
        // The holder creates its own root, so it sets its own RecyclerView layout params.
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = AutoSizeUtils.dp2px(context, 15f)
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundResource(R.drawable.pay_order_item_bg)
        // Without focus the card could not take D-pad focus or receive the key events handled
        // below.
        layout.isFocusable = true
        name.setTextColor(Color.WHITE)
        for (text in arrayOf(price, time, billNo)) {
            text.setTextColor(Color.parseColor("#999999"))
        }
        for (text in arrayOf(name, price, time, billNo)) {
            layout.addView(text)
        }
        layout.setOnClickListener { callback?.onClick() }
        layout.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    callback?.onUp(position)
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    callback?.onDown(position)
                    true
                }
                else -> false
            }
        }
    }

    fun bind(position: Int, last: Int, order: Order) {
        this.position = position
        name.text = order.prodname
        price.text = "交易金额：${order.price}"
        time.text = "交易日期：${DateUtil.formatTime(order.create_time, "yyyy-MM-dd HH:mm:ss")}"
        billNo.text = "交易单号：${order.billno}"
    }

    fun onFocused() {
        itemView.requestFocus()
    }

    fun clearFocus() {
        itemView.clearFocus()
    }
}
