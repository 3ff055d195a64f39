/*
 * Shows a two-stage consent dialog for the user and privacy agreements on a TV screen, and reports
 * the result through the disagree and agree callbacks passed to the constructor. onCreate inflates
 * the layout and calls initView. initView wires the focus, click and key listeners, fills the text
 * column from built-in or stored strings, and starts a network request that may replace that text.
 * The stage field ties the handlers together. Stage one shows the full text, and the first cancel
 * press switches to a short stage-two confirmation. Back in stage two returns to stage one, while
 * OK, back in stage one, or cancel in stage two all go through dismiss.
 */
package com.hx.tv.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.github.norderel.android.aimee.business.BaseBusiness
import com.hx.tv.common.AppSettings
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.R
import com.hx.tv.common.api.AppApiClient
import com.hx.tv.common.bean.AgreementAboutBean
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.GLog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * settingsMode selects the stored or built-in updated texts and stops the server response from
 * changing them. dismiss invokes exactly one of disagree and agree on each call.
 */
@NBSInstrumented
class AgreementAboutDialog constructor(context: Context, private val settingsMode: Boolean = false, private val disagree: () -> Unit, private val agree: () -> Unit) : Dialog(context, R.style.dialog_style) {
    private var constraintLayout: ConstraintLayout? = null
    private var leftMessage: TextView? = null
    private var rightMessage: TextView? = null
    private var scrollView: ScrollView? = null
    private var textContainer: LinearLayout? = null
    private var cancelButton: TextView? = null
    private var bottomVLine: View? = null
    private var okButton: TextView? = null
    private var secondMessage: TextView? = null
    private var bottomLine: View? = null
    private var titleView: TextView? = null
    private var titleLine: View? = null
    private var scrollFrame: FrameLayout? = null
    /**
     * Set only by the OK click. dismiss reads it to choose agree over disagree, so any other way
     * out counts as disagreement.
     */
    private var confirmed: Boolean = false
    /**
     * Holds the subscription to the agreement request started in initView. It is disposed before a
     * new request and in dismiss, so no result is delivered after the dialog closes.
     */
    private var disposable: Disposable? = null

    /**
     * Stage values compared by onBackPressed and by the click and focus listeners; stage starts at
     * one.
     */
    private val stageOneState = 1
    private val stageTwoState = 2

    private var stage = stageOneState

    /**
     * Stage-one text used when settingsMode is false. The server title and message replace these
     * only when they differ from them.
     */
    private val defaultTitle = "用户协议及隐私协议概要"
    private val defaultMessage = "欢迎您使用星河视频！\n" +
            "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，我们将通过《星河用户协议》及《星河隐私协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
            "1、为了向您提供视频观看、收藏、分享等服务，我们需要收集您的观看历史、设备信息、操作日志等个人信息；\n" +
            "2、您可以在个人中心页面访问、删除您的个人信息；\n" +
            "3、我们会采取业界领先的安全技术保护好您的个人信息；\n" +
            "您点击“同意”，即表示您已阅读完毕并同意以上协议的全部内容并接受我们的服务。\n"


    /**
     * Fallbacks used in settingsMode when AppSettings has no stored title or message. The message
     * uses font tags, which fillMessage renders through Html.fromHtml.
     */
    private val updatedTitle = "用户协议/隐私协议已更新"
    private val updatedMessage = "尊敬的星河视频用户：您好！\n" +
            "非常感谢您一直以来对星河视频的关注与支持，我们已于<font color='#D0021B'>2022年XX月XX日</font>更新了<font color='#D0021B'>《星河用户协议》</font>及<font color='#D0021B'>《星河隐私协议》</font>请您仔细阅读。\n" +
            "您点击“同意”，即表示您已阅读完毕并同意以上协议的全部内容并接受我们的服务。\n";

    /**
     * Rebuilds the text column with one text view per newline-separated line. Each view is 306dp
     * wide, with 10dp above every line except the first. Lines are parsed as HTML, so font colours
     * take effect. A trailing newline, as in both built-in messages, leaves an empty last element
     * and so adds one empty view at the bottom; a message with no newline yields a single view.
     */
    private fun fillMessage(message: String) {
        textContainer?.removeAllViews()
        val lines = message.split("\n")
        for (i in lines.indices) {
            val textview = HxTextViewNormal(context)
            textview.setTextColor(Color.parseColor("#E6E6E6"))
            textview.isSingleLine = false
            textview.text = Html.fromHtml(lines[i])
            textview.gravity = Gravity.LEFT
            textview.textSize = 12f
            textview.setLineHeight(AutoSizeUtils.dp2px(context, 19f))
            textview.includeFontPadding = true
            // Kept unfocusable so D-pad focus moves to the scroll view and buttons, not to
            // individual lines.
            textview.isFocusable = false

            val lp = LinearLayout.LayoutParams(AutoSizeUtils.dp2px(context, 306f), LinearLayout.LayoutParams.WRAP_CONTENT)
            if (i == 0) {
                lp.topMargin = AutoSizeUtils.dp2px(context, 0f)
            } else {
                lp.topMargin = AutoSizeUtils.dp2px(context, 10f)
            }
            textContainer?.addView(textview, lp)
        }
    }

    /**
     * Sets the scroll view's vertical thumb drawable by reflecting on View's internal scroll
     * cache, for releases below Android Q, which lack the public setter. Each step is skipped when
     * the previous lookup returned null. Any exception, such as a missing field, is printed and
     * leaves the thumb unchanged.
     */
    private fun setScrollThumb(resId: Int) {
        try {
            // First get the scroll cache.
            var scrollCache = View::class.java.getDeclaredField("mScrollCache");
            if (scrollCache != null) {
                scrollCache.isAccessible = true
            }

            // Get ScrollabilityCache object from mScrollCache.
            val mSCache = if (scrollCache != null) scrollCache.get(scrollView) else null;
            // Get scrollBar field from ScrollabilityCache.
            val scrollBar = if (mSCache != null) mSCache.javaClass.getDeclaredField("scrollBar") else null
            if (scrollBar != null) {
                scrollBar.isAccessible = true
            }

            // Get ScrollBar object from scrollBar.
            val mScrollBar = if (scrollBar != null) scrollBar.get(mSCache) else null
            // Get setVerticalThumbDrawable method.
            val setVerticalThumbDrawable = if (mScrollBar != null) mScrollBar.javaClass.getDeclaredMethod("setVerticalThumbDrawable", Drawable::class.java) else null
            if (setVerticalThumbDrawable != null) {
                setVerticalThumbDrawable.isAccessible = true
            }

            // Invoke setVerticalThumbDrawable.
            if (setVerticalThumbDrawable != null) {
                setVerticalThumbDrawable.invoke(mScrollBar, ResourcesCompat.getDrawable(context.resources, resId, null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Restores the full layout: the window is 405 by 325dp and the inner layout 293dp. The title,
     * scroll text and both links are visible, and the short message is hidden. onBackPressed calls
     * this in stage two, and focus returns to OK.
     */
    private fun showFirstStage() {
        stage = stageOneState
        cancelButton?.text = "不同意"
        okButton?.text = "同意"

        window?.setLayout(AutoSizeUtils.dp2px(context, 405f), AutoSizeUtils.dp2px(context, 325f))
        constraintLayout?.layoutParams?.height = AutoSizeUtils.dp2px(context, 293f)


        titleView?.visibility = View.VISIBLE
        titleLine?.visibility = View.VISIBLE
        scrollFrame?.visibility = View.VISIBLE
        leftMessage?.visibility = View.VISIBLE
        rightMessage?.visibility = View.VISIBLE

        // INVISIBLE still takes layout space, so the height set below keeps its slot in the
        // stage-one layout.
        secondMessage?.visibility = View.INVISIBLE

        secondMessage?.layoutParams?.height = AutoSizeUtils.dp2px(context, 238.5f)

        okButton?.requestFocus()
    }

    /**
     * Shrinks to the confirmation view with a 405 by 171dp window. It hides the title, scroll text
     * and links with GONE so they take no space, and relabels the buttons, so the next cancel
     * press closes the dialog.
     */
    private fun showSecondStage() {
        stage = stageTwoState
        cancelButton?.text = "不同意，退出"
        okButton?.text = "同意并使用"

        window?.setLayout(AutoSizeUtils.dp2px(context, 405f), AutoSizeUtils.dp2px(context, 171f))
        constraintLayout?.layoutParams?.height = AutoSizeUtils.dp2px(context, 155.5f)

        titleView?.visibility = View.GONE
        titleLine?.visibility = View.GONE
        scrollFrame?.visibility = View.GONE
        leftMessage?.visibility = View.GONE
        rightMessage?.visibility = View.GONE

        secondMessage?.visibility = View.VISIBLE
        secondMessage?.layoutParams?.height = AutoSizeUtils.dp2px(context, 94f)
        okButton?.requestFocus()
    }

    /**
     * Scales the view about its centre over 300 ms: from 1 to the given factors when focused, and
     * back to 1 when not. fillAfter keeps the end scale after the animation finishes. For a 200 by
     * 60 px button the pivot is 100, 30, and with 1.1 and 1.2 it grows to 220 by 72 px. noZoomOut
     * only adds the overshoot curve, and nothing runs when AnimationHelper reports animation
     * unsupported.
     */
    fun animateScale(child: View, isFocused: Boolean, noZoomOut: Boolean, scaleX: Float, scaleY: Float) {
        if (AnimationHelper.isAnimationSupported()) {
            child.pivotX = child.width / 2.0f
            child.pivotY = child.height / 2.0f
            var scaleAnim: ScaleAnimation
            if (isFocused) {
                scaleAnim = ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, child.pivotX, child.pivotY)
            } else {
                scaleAnim = ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, child.pivotX, child.pivotY)
            }
            if (noZoomOut) {
                scaleAnim.interpolator = OvershootInterpolator()
            }
            scaleAnim.isFillEnabled = true
            scaleAnim.fillAfter = true;
            scaleAnim.duration = 300
            child.startAnimation(scaleAnim)
        }
    }

    /**
     * Every close path ends here. The request is disposed before the callback runs, and confirmed
     * picks the callback, so a back press in stage one or cancel in stage two calls disagree.
     */
    override fun dismiss() {
        super.dismiss()
        disposable?.dispose()
        if (confirmed) {
            agree();
        } else {
            disagree();
        }
    }

    /**
     * Back in stage two returns to stage one rather than closing. In stage one it dismisses as a
     * disagreement.
     */
    override fun onBackPressed() {
        when (stage) {
            stageOneState -> {
                dismiss()
            }
            stageTwoState -> {
                showFirstStage()
            }
        }
    }

    /**
     * setContentView must run before initView so its findViewById lookups find the views. Outside
     * touches are ignored, so only the buttons and the back key end the dialog.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_about_dialog)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setLayout(AutoSizeUtils.dp2px(context, 405f), AutoSizeUtils.dp2px(context, 325f))
        }
        initView()
        // Only logs a message; it calls neither callback.
        setOnCancelListener {
            GLog.e("取消掉了对话框。")
        }
    }

    /**
     * Both checks are posted so they run after layout, when heights are known. The scroll view is
     * focusable only when the text is taller than it: 400 px of text in a 300 px view makes it
     * focusable, while 250 px does not. A null view counts as height 0.
     */
    override fun show() {
        super.show()
        textContainer?.post {
            scrollView?.isFocusable = (textContainer?.height ?: 0) > (scrollView?.height ?: 0)
        }
        okButton?.post {
            okButton?.requestFocus()
        }
    }

    /**
     * Binds the views, then the listeners, then the initial text, then the request. Listeners read
     * stage when each event fires, so they follow stage switches without rebinding.
     */
    fun initView() {
        constraintLayout = findViewById(R.id.agreement_about_constraint)
        leftMessage = findViewById(R.id.agreement_about_message_left)
        rightMessage = findViewById(R.id.agreement_about_message_right)
        scrollView = findViewById(R.id.agreement_about_scroll)
        textContainer = findViewById(R.id.agreement_about_text)
        cancelButton = findViewById(R.id.agreement_about_cancel)
        bottomVLine = findViewById(R.id.agreement_about_bottom_v_line)
        okButton = findViewById(R.id.agreement_about_ok)
        secondMessage = findViewById(R.id.agreement_about_message_second)
        titleView = findViewById(R.id.agreement_about_title)
        bottomLine = findViewById(R.id.agreement_about_bottom_line)
        titleLine = findViewById(R.id.agreement_about_title_line)
        scrollFrame = findViewById(R.id.agreement_about_scroll_frame)

        // When focused, cancel turns white and hides the vertical divider beside it; the divider
        // comes back when focus leaves.
        cancelButton?.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                cancelButton?.setTextColor(Color.WHITE)
                bottomVLine?.visibility = View.GONE
                v?.setBackgroundResource(R.drawable.upgrade_button_focus)
            } else {
                cancelButton?.setTextColor(Color.parseColor("#999999"))
                bottomVLine?.visibility = View.VISIBLE
                v?.setBackgroundResource(R.color.transparent)
            }
            // Stage one scales uniformly by 1.1 through AnimationHelper. Stage two uses
            // animateScale with 1.1 across and 1.2 down.
            when (stage) {
                stageOneState -> {
                    AnimationHelper.scaleAnimateFactor(v, hasFocus, true, 1.1f)
                }
                stageTwoState -> {
                    animateScale(v!!, hasFocus, true, 1.1f, 1.2f)
                }
            }
        }
        // The first cancel press only moves to stage two; a second press in stage two closes as a
        // disagreement.
        cancelButton?.setOnClickListener {
            when (stage) {
                stageOneState -> {
                    showSecondStage()
                }
                stageTwoState -> {
                    dismiss();
                }
            }
        }
        // The only place confirmed becomes true, so dismiss then calls agree.
        okButton?.setOnClickListener() {
            confirmed = true;
            dismiss();
        }
        okButton?.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                v?.setBackgroundResource(R.drawable.upgrade_button_focus)
            } else {
                v?.setBackgroundResource(R.color.transparent)
            }
            when (stage) {
                stageOneState -> {
                    AnimationHelper.scaleAnimateFactor(v, hasFocus, true, 1.1f)
                }
                stageTwoState -> {
                    animateScale(v!!, hasFocus, true, 1.1f, 1.2f)
                }
            }
        }
        // The thumb switches between the highlighted and gray drawables as the scroll view gains
        // and loses focus. Android Q and later use the public setter; older releases go through
        // setScrollThumb.
        scrollView?.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    scrollView?.verticalScrollbarThumbDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.upgrade_scrollbar, null)
                } else {
                    setScrollThumb(R.drawable.upgrade_scrollbar)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    scrollView?.verticalScrollbarThumbDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.upgrade_scrollbar_gray, null)
                } else {
                    setScrollThumb(R.drawable.upgrade_scrollbar_gray)
                }
            }
        }
        // Assigning the flags replaces any others, leaving only underline and anti-aliasing, so
        // the link text is drawn underlined.
        rightMessage?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        rightMessage?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                rightMessage?.setTextColor(Color.parseColor("#AA0000"))
            } else {
                rightMessage?.setTextColor(Color.parseColor("#999999"))
            }
        }
        // Opens the agreement page route with type 0 and leaves the dialog open.
        rightMessage?.setOnClickListener {
            val args = Bundle()
            args.putInt("type", 0)
            LaunchRouter.openRouteWithBundle("/my/activity/user_agreement", args)
        }
        // Swallow left/right key presses so focus stays on the link
        rightMessage?.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false;
            }
            // Up events and all other keys return false and keep their default handling.
            return@setOnKeyListener (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
        }

        // In settingsMode the stored title and message are used when non-empty; null or empty
        // values fall back to the built-in updated texts.
        if (settingsMode) {
            titleView?.text = if (AppSettings.getInstance().updateAboutTitle.isNullOrEmpty()) updatedTitle else AppSettings.getInstance().updateAboutTitle
            fillMessage(if (AppSettings.getInstance().updateAboutMessage.isNullOrEmpty()) updatedMessage else AppSettings.getInstance().updateAboutMessage)
        } else {
            titleView?.text = defaultTitle
            fillMessage(defaultMessage)
        }

        // Disposing first means a repeated initView leaves only one pending request.
        disposable?.dispose()
        disposable = BaseBusiness(AppApiClient.doAgreementAbout())
                .observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Responses that carry an error are ignored, and the current text stays.
                    if (it.error == null) {
                        val result = it.data as AgreementAboutBean
                        // In settingsMode the server text is never applied. Otherwise the title
                        // and message are each replaced only when they differ from the built-in
                        // defaults, which avoids rebuilding identical views.
                        if (!settingsMode) {
                            if (defaultTitle != result.title) {
                                titleView?.text = result.title
                            }
                            if (defaultMessage != result.question) {
                                fillMessage(result.question)
                            }
                        }
                        // The text may have changed length, so scroll focusability is checked
                        // again after the next layout.
                        textContainer?.post {
                            scrollView?.isFocusable = (textContainer?.height ?: 0) > (scrollView?.height ?: 0)
                        }
                    }
                }, {
                    // Request failures are only printed, and the dialog keeps its built-in text.
                    it.printStackTrace()
                })
    }
}
