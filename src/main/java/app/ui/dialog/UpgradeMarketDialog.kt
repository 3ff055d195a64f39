/*
 * Builds an upgrade prompt: the message is split into one text row per line inside a scroll view,
 * and a single update button sits below it. onCreate sets the layout, fixes the window size and
 * calls initViews, which binds the views and installs the listeners. show then posts focus to the
 * button and, after layout, lets the scroll view take focus only when the text is taller than it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import app.tv.AppConfig
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.R
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.GLog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import me.jessyan.autosize.utils.AutoSizeUtils

//带市场的弹出框
@NBSInstrumented
class UpgradeMarketDialog(context: Context, private val message: String) : Dialog(context,R.style.dialog_style) {

    /**
     * Assigned by initViews during onCreate, which Dialog.show runs before show's posted work
     * reads them.
     */
    var marketConstraintLayout: ConstraintLayout? = null
    var scrollView: ScrollView? = null
    var textContainer: LinearLayout? = null
    var updateText: TextView? = null

    //通过反射修改低版本ScrollView的滚动条样式
    private fun applyScrollbarThumb(drawableId: Int) {
        // Walks from the View's private scroll cache to its scrollBar object and calls that
        // object's setVerticalThumbDrawable, because the public setter exists only from API 29.
        try {
            //找到对应的field
            val scrollCacheField = View::class.java.getDeclaredField("mScrollCache")
            scrollCacheField?.isAccessible = true
            //找到ScrollCache对象实例
            val scrollCacheInstance = scrollCacheField?.get(scrollView)

            val scrollBarField = scrollCacheInstance?.javaClass?.getDeclaredField("scrollBar")
            scrollBarField?.isAccessible = true
            //找到ScrollBar对象实例
            val scrollBarInstance = scrollBarField?.get(scrollCacheInstance)

            //反射获取setVerticalThumbDrawable的方法
            val setVerticalThumbDrawableMethod = scrollBarInstance?.javaClass?.getDeclaredMethod("setVerticalThumbDrawable",
                Drawable::class.java)
            setVerticalThumbDrawableMethod?.isAccessible = true
            //反射调用方法，添加SDK29可以调用的效果
            setVerticalThumbDrawableMethod?.invoke(scrollBarInstance, ResourcesCompat.getDrawable(context.resources, drawableId, null))

        } catch (e: Exception) {
            // Any failure in the chain, such as a missing field or method or a null scrollView, is
            // only logged, and the thumb stays as it was.
            e.printStackTrace()
        }
    }

    fun initViews() {
        marketConstraintLayout = findViewById(R.id.upgrade_market_constraint)

        //如果按钮和内容都十分多的话,会出现问题,需要对ScrollView额外进行设置
        scrollView = findViewById(R.id.upgrade_update_market_scroll)
        if (scrollView != null) {
            // The thumb follows focus: the highlighted drawable while focused and the gray one
            // otherwise; the view can only gain focus once show has found the text taller than it.
            scrollView!!.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        scrollView?.verticalScrollbarThumbDrawable =
                            ResourcesCompat.getDrawable(context.resources, R.drawable.upgrade_scrollbar, null)

                    } else {
                        //小于API 29的情况
                        applyScrollbarThumb(R.drawable.upgrade_scrollbar)
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        scrollView?.verticalScrollbarThumbDrawable =
                            ResourcesCompat.getDrawable(context.resources, R.drawable.upgrade_scrollbar_gray, null)
                    } else {
                        applyScrollbarThumb((R.drawable.upgrade_scrollbar_gray))
                    }
                }
            }
        }

        textContainer = findViewById(R.id.upgrade_update_market_text)

        //显示更新的内容
        val strings = message.split("\n")
        // Every line becomes a row, including empty ones, so "A", newline, "B", newline gives
        // three rows: A, B and an empty one.
        strings.forEachIndexed { index,string->
            //创建TextView
            val textView = HxTextViewNormal(context)
            //设置颜色
            textView.setTextColor(Color.parseColor("#E6E6E6"))
            //不展示单行
            textView.isSingleLine = false
            //设置要展示的内容
            textView.text = string
            //居左
            textView.gravity = Gravity.LEFT
            //文字大小12
            textView.textSize = 12F
            //设置行高
            textView.lineHeight = AutoSizeUtils.dp2px(context, 19f)
            textView.includeFontPadding = true
            //textView禁止聚焦
            textView.isFocusable = false

            //设定布局参数
            val params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Only the first row has no top gap; each later row sits 6 dp below the one before it.
            if (index == 0) {
                //设置top_margin
                params.topMargin = AutoSizeUtils.dp2px(context, 0f)
            } else {
                //设置top_margin
                params.topMargin = AutoSizeUtils.dp2px(context, 6F)
            }

            textContainer?.addView(textView, params)
        }

        //更新按钮
        updateText = findViewById(R.id.upgrade_market_update)
        // For two specific AppConfig.sourceId values the click hands off to LaunchRouter's update
        // provider; otherwise it opens the store page for this package. The dialog is dismissed in
        // every branch, even when neither path succeeds.
        updateText?.setOnClickListener {
            //去市场实现更新
            if (AppConfig.sourceId == "22" || AppConfig.sourceId == "64") {
                try {
                    LaunchRouter.updateProvider.showUpdateDialog(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=" + context.packageName)
                GLog.e("uri:market://details?id=" + context.packageName)
                // resolveActivity is null when no installed app handles the market scheme, so
                // startActivity is skipped and only a log is written.
                if (intent.resolveActivity(context.packageManager) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    //打开应用商店
                    context.startActivity(intent)
                } else {
                    GLog.e("没有这个市场的跳转路径")
                }
            }
            dismiss()
        }

        // Focus swaps the background between the focus drawable and transparent, and runs
        // AnimationHelper's scaling with factor 1.1 only while the button is visible.
        updateText?.setOnFocusChangeListener { view, b ->
            if (b) {
                view.setBackgroundResource(R.drawable.upgrade_button_focus)

            } else {
                view.setBackgroundResource(R.color.transparent)
            }
            if (updateText?.visibility == View.VISIBLE) {
                AnimationHelper.scaleAnimateFactor(
                    view,
                    b,
                    true,
                    1.1F
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_market_dialog)

        setCanceledOnTouchOutside(false)
        // Fixed at 408 by 380 dp through AutoSizeUtils, so long text scrolls instead of making the
        // dialog larger.
        window?.setLayout(AutoSizeUtils.dp2px(context, 408F), AutoSizeUtils.dp2px(context, 380F))

        initViews()
    }

    override fun show() {
        super.show()
        //在稍微延迟一点的时间申请焦点
        updateText?.post {
            updateText?.requestFocus()
        }

        //根据内容的高度,设置ScrollView的属性
        textContainer?.post {
            // This runs after layout, when heights are known. A 500 px text column in a 300 px
            // scroll view makes it focusable, while 200 px leaves it unfocusable. A missing view
            // counts as 0, which gives false.
            scrollView?.isFocusable =
                (textContainer?.height ?: 0) > (scrollView?.height ?: 0)
        }
    }
}
