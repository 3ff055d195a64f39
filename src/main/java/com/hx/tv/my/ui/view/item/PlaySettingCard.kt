/*
 * Makes a focusable D-pad option row from the play_setting_card layout, with a title and a check
 * icon. Its focus listener repaints text, icon and background. Text stays red on blur when the row
 * is chosen, and grey otherwise. The key listener blocks left or right moves through canToLeft and
 * canToRight. It hands up and down to keyOn with the neighbour's index, step∓1. setSelectThis sets
 * choose and the icon's visibility, and the focus listener reads choose the next time focus is
 * lost.
 */
package com.hx.tv.my.ui.view.item

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hx.tv.my.R

/**
 * 播放控制选项
 */
class PlaySettingCard : FrameLayout {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    // The one- and two-argument constructors reach this one, so every path except the API 21
    // constructor inflates the view here.
    initView(context)
  }

  @TargetApi(21)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    initView(context)
  }

  private var titleText: TextView? = null // 整个标题
  private var iconView: ImageView? = null // 移入显示的icon

  /**
   * Called first on every focus change, before this card restyles itself.
   */
  var focusMethod: ((View, Boolean) -> Unit)? = null
  var choose = false

  /**
   * Index of this card among its siblings; up and down keys pass step-1 or step+1 to keyOn.
   */
  var step = 0 // 第几个子控件
  var keyOn: ((Int) -> Boolean)? = null

  /**
   * When false, the matching D-pad key is consumed, so focus cannot leave in that direction.
   */
  var canToLeft = true
  var canToRight = true

  private fun initView(context: Context) {
    isFocusable = true
    val view =
      LayoutInflater.from(context).inflate(R.layout.play_setting_card, this, false)
    addView(view)
    titleText = view.findViewById(R.id.play_setting_card_text)
    iconView = view.findViewById(R.id.play_setting_card_icon)

    // `view` is the inflated child, so the background changes on that child and not on this
    // FrameLayout.
    onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
      focusMethod?.invoke(v, hasFocus)
      if (hasFocus) {
        titleText?.setTextColor(Color.parseColor("#FFFFFF"))
        iconView?.setImageResource(R.drawable.mini_check_focus)
        view.setBackgroundResource(R.drawable.play_setting_card_bg_focus)
      } else {
        // 如果被选择了，文字保持红色
        if (choose) {
          // Red on blur marks the currently chosen option.
          titleText?.setTextColor(Color.parseColor("#D0021B"))
          // 没被选择，则文字灰色
        } else {
          titleText?.setTextColor(Color.parseColor("#CCCCCC"))
        }
        iconView?.setImageResource(R.drawable.mini_check)
        view.setBackgroundResource(R.drawable.play_setting_card_bg)
      }
    }

    // Returning true consumes the key and stops the default focus search; only ACTION_DOWN is
    // handled, so key-up events always pass through.
    setOnKeyListener { _, keyCode, event ->
      return@setOnKeyListener if (event.action == KeyEvent.ACTION_DOWN) {
        when (keyCode) {
          KeyEvent.KEYCODE_DPAD_LEFT -> {
            // 左
            !canToLeft
          }
          KeyEvent.KEYCODE_DPAD_RIGHT -> {
            // 右
            !canToRight
          }
          // Consumed only if keyOn exists and returns true; a null keyOn gives false and normal
          // focus movement.
          KeyEvent.KEYCODE_DPAD_UP -> {
            // 上
            keyOn?.invoke(step - 1) == true
          }
          KeyEvent.KEYCODE_DPAD_DOWN -> {
            // 下
            keyOn?.invoke(step + 1) == true
          }
          else -> {
            false
          }
        }
      } else {
        false
      }
    }
  }

  // 自己通知自己是否允许点击
  fun setCanClick(value: Boolean) {
    // Changes only the text colour and leaves focusability and click handling alone.
    if (value) {
      titleText?.setTextColor(Color.parseColor("#FFFFFF"))
    } else {
      titleText?.setTextColor(Color.parseColor("#666666"))
    }
  }

  // 通知是否选择此项,从而改变图标显示状态，和文字显示状态
  fun setSelectThis(select: Boolean) {
    // 以前选择了，现在不选择了，变灰色
    if (choose && (!select)) {
      // Only on a chosen-to-unchosen change; a later blur repaints using the updated choose flag.
      titleText?.setTextColor(Color.parseColor("#CCCCCC"))
    }
    // 被选择了，显示图标
    if (select) {
      // Setting choose does not recolour the text now; the red appears when the card next loses
      // focus.
      choose = true
      iconView?.visibility = View.VISIBLE
    } else {
      choose = false
      iconView?.visibility = View.GONE
    }
  }

  fun setText(text: String) {
    titleText?.text = text
  }
}
