/*
 * A TV player panel with two buttons lets the viewer choose between the EXO and system playback
 * types. The layout supplies both buttons, and bindButton wires focus styling, click reporting and
 * D-pad handling onto each of them. setNowSelected stores the current type and restyles the
 * buttons through setSelectedView on the main thread. setIsOnlyExo and setIsExoAndSystem share the
 * flags isOnlyExo, exoSwitched and isExoAndSystem: setIsOnlyExo does nothing once isExoAndSystem
 * is true, and setIsExoAndSystem does nothing while isOnlyExo is true.
 */
package com.hx.tv.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.hx.tv.common.media.MediaType
import com.hx.tv.common.model.FontManager
import com.hx.tv.common.util.GLog
import com.hx.tv.utils.PlayerMediaUtils

import io.reactivex.disposables.Disposable as PlaybackSubscription

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 播放器功能选择界面 -- 视频播放类型选择界面（EXO和系统播放器）
 */
class FunctionMediaTypeView(context: Context,
                            attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /**
     * Called on click only when the clicked button's type differs from mediaType. The click itself
     * never changes mediaType, so the listener must call setNowSelected for the styling to follow.
     */
    var itemViewListener: MediaTypeSelectListener? = null

    var onInBorderKeyEventListener: BorderKeyEventListener? = null

    /**
     * Holds the pending restyle subscription, so each setSelectedView call can dispose of the
     * previous one before it schedules another.
     */
    private var disposable: PlaybackSubscription? = null

    private var isOnlyExo = false
    /**
     * Set true when a non-EXO type is selected in EXO-only mode. It then stops setIsOnlyExo(false)
     * from replacing that choice, and setIsOnlyExo(true) clears it.
     */
    private var exoSwitched = false
    private var isExoAndSystem = false
    private val buttons = ArrayList<Button>()
    /**
     * Starts as MEDIA_NULL, so requestSelectedFocus returns false and no button counts as selected
     * until a type is set.
     */
    private var mediaType: MediaType = MediaType.MEDIA_NULL
    private var exoButton: Button? = null
    private var systemButton: Button? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.player_function_media_type, this)

        // The results are nullable, so if the layout lacks an id that button stays null,
        // bindButton skips it, and every later use goes through a safe call.
        exoButton = findViewById(R.id.media_type_system_one_media) as Button?
        systemButton = findViewById(R.id.media_type_system_two_media) as Button?
        bindButton(exoButton)
        // Binding exo before system fixes the order of the buttons list, which setSelectedView
        // walks.
        bindButton(systemButton)
    }

    /**
     * 设置是否仅应用仅EXO播放器
     *
     * @param exo the exo
     */
    fun setIsOnlyExo(exo: Boolean) {
        // Once both players are in use, EXO-only changes are ignored entirely, and isOnlyExo is
        // left unchanged.
        if (isExoAndSystem) return

        if (exo) {
            //只使用exo，则设置exo选中
            mediaType = MediaType.MEDIA_EXO
            // isOnlyExo is only assigned at the end of this method, so on a false-to-true change
            // this call does not touch exoSwitched; the flag is then cleared explicitly.
            setNowSelected(mediaType)
            systemButton?.visibility = View.GONE
            exoSwitched = false
        } else if (!exo) {
            //不仅仅exo播放器
            if (isOnlyExo) {
                //原先仅exo播放器且未切换过播放类型，则重新选择播放器
                if (!exoSwitched) {
                    // Example: setIsOnlyExo(true) followed by setIsOnlyExo(false) with no
                    // selection in between runs initMediaType again. If
                    // setNowSelected(MEDIA_SYSTEM) came in between, the system choice is kept.
                    mediaType = PlayerMediaUtils.initMediaType()
                    setNowSelected(mediaType)
                }
            }
            systemButton?.visibility = View.VISIBLE
        }
        isOnlyExo = exo
    }

    /**
     * 设置是否使用exo和系统播放器
     *
     * @param exo the exo
     */
    fun setIsExoAndSystem(exo: Boolean) {
        // A repeated value does nothing. A call made while isOnlyExo is true is dropped rather
        // than deferred, because isExoAndSystem is only updated inside the inner branch.
        if (isExoAndSystem != exo) {
            if (!isOnlyExo) {
                if (exo) {
                    //使用exo播放器，设置exo选中
                    mediaType = MediaType.MEDIA_EXO
                    setNowSelected(mediaType)
                    systemButton?.visibility = View.VISIBLE
                } else if (!exo) {
                    //不适用exo播放器，重新选择播放器
                    mediaType = PlayerMediaUtils.initMediaType()//初始选择播放器
                    setNowSelected(mediaType)
                    systemButton?.visibility = View.VISIBLE
                }
                isExoAndSystem = exo
            }
        }
    }

    /**
     * 设置当前选中的播放类型，并更新按钮样式。
     *
     * @param mediaType the media type
     */
    fun setNowSelected(mediaType: MediaType) {
        GLog.infoDetail("mediaType:$mediaType")
        // Any non-EXO selection in EXO-only mode, including MEDIA_NULL, marks the mode as
        // switched.
        if (isOnlyExo) {
            if (mediaType != MediaType.MEDIA_EXO) {
                exoSwitched = true
            }
        }

        this.mediaType = mediaType
        when (mediaType) {
            MediaType.MEDIA_EXO -> {
                exoButton?.let {
                    setSelectedView(it)
                }
            }
            MediaType.MEDIA_SYSTEM -> {
                systemButton?.let {
                    setSelectedView(it)
                }
            }
            else -> {
                // Any other type, such as MEDIA_NULL, matches no button, so every button is
                // restyled as unselected.
                setSelectedView(null)
            }
        }
    }

    /**
     * 获得按钮对应的播放类型，私有方法
     */
    private fun mediaTypeOf(button: Button?): MediaType {
        return when (button) {
            exoButton -> MediaType.MEDIA_EXO
            systemButton -> MediaType.MEDIA_SYSTEM
            else -> MediaType.MEDIA_NULL
        }
    }

    /**
     * 绑定按钮，私有方法
     */
    private fun bindButton(button: Button?) {
        button?.let {
            buttons += it
            // Three styles are applied. A focused button gets 21.5 white medium text. An
            // unfocused, unselected button gets 16 white normal text. An unfocused, selected
            // button gets 20 red medium text. When the typeface is missing, fake bold stands in
            // for it.
            it.setOnFocusChangeListener { _, hasFocus ->
                //设置控制的模式：设置控制模式的大小和字体颜色
                if (hasFocus) {
                    // focus -> 放大，高亮
                    it.textSize = 21.5F
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                    when {
                        FontManager.mediumTypeface != null -> it.typeface = FontManager.mediumTypeface
                        else -> it.paint.setFakeBoldText(true)
                    }
                } else if (!isButtonSelected(it)) {
                    //失去焦点并且视频的播放方式也不是该button，设置为常规字体
                    it.textSize = 16F
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                    when {
                        FontManager.normalTypeface != null -> it.typeface = FontManager.normalTypeface
                        else -> it.paint.setFakeBoldText(false)
                    }
                } else {
                    //失去焦点并视频的播放方式也是该button，设置为选中和加粗字体
                    it.textSize = 20F
                    it.setTextColor(Color.parseColor("#D0021B"))
                    when {
                        FontManager.mediumTypeface != null -> it.typeface = FontManager.mediumTypeface
                        else -> it.paint.setFakeBoldText(true)
                    }
                }
            }

            it.setOnClickListener { _ ->
                if (mediaTypeOf(it) != mediaType) {
                    itemViewListener?.onMediaTypeSelected(mediaTypeOf(it))
                }
            }
            // The order of checks matters. DPAD_DOWN is consumed for both press and release before
            // the action check, and releases of all other keys pass through. Pressing up goes to
            // the border listener. Pressing right on the system button or left on the exo button
            // is consumed, and in EXO-only mode both left and right are consumed, so focus cannot
            // leave sideways.
            it.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) return@setOnKeyListener true

                if (event?.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    onInBorderKeyEventListener?.onBorderUp()
                    return@setOnKeyListener true
                }

                if (v == systemButton && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) return@setOnKeyListener true

                if (isOnlyExo && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) return@setOnKeyListener true

                if (v == exoButton && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return@setOnKeyListener true

                return@setOnKeyListener false
            }
        }
    }

    /**
     * Reads mediaType at the moment focus is lost, so the style follows the latest setNowSelected.
     */
    private fun isButtonSelected(button: Button?) = when {
        //该button是否对应当前的播放方式
        mediaType == MediaType.MEDIA_SYSTEM -> button == systemButton
        mediaType == MediaType.MEDIA_EXO -> button == exoButton
        else -> false
    }

    /**
     * 设置选中按钮和其余按钮的字体样式。
     */
    @SuppressLint("CheckResult")
    private fun setSelectedView(button: Button?) {
        disposable?.dispose()
        // The restyle runs later on the main thread rather than inside this call.
        // onTerminateDetach drops the references to the list and the lambdas once the stream ends.
        disposable = Observable.just(buttons)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    with(it.iterator()) {
                        forEach {
                            if (it == button) {
                                // A focused selected button is left alone so it keeps its focus
                                // style; the focus listener gives it the red style when focus
                                // leaves.
                                if (!it.hasFocus()) it.let {
                                    //当前选中的播放类型，文字改为加粗、大号，颜色值为 #D0021B
                                    it.setTextColor(Color.parseColor("#D0021B"))
                                    it.textSize = 20F
                                    if (FontManager.mediumTypeface != null) {
                                        it.typeface = FontManager.mediumTypeface
                                    } else {
                                        it.paint.setFakeBoldText(true)
                                    }
                                }
                            } else {
                                //取消选中状态，文字尺寸改为16sp，颜色值为白（#FFFFFF）
                                it.setTextColor(Color.parseColor("#FFFFFF"))
                                // The unselected style is applied even to a focused button, so
                                // selecting another type also shrinks the button that currently
                                // has focus.
                                it.textSize = 16F
                                if (FontManager.normalTypeface != null) {
                                    it.typeface = FontManager.normalTypeface
                                } else {
                                    it.paint.setFakeBoldText(false)
                                }
                            }
                        }
                    }
                }, { it.printStackTrace() })
    }

    /**
     * 当前播放类型对应的按钮请求焦点。
     */
    fun requestSelectedFocus(): Boolean {
        // Returns false for MEDIA_NULL, for a missing button, or when requestFocus itself fails.
        return when (mediaType) {
            MediaType.MEDIA_EXO -> {
                exoButton?.requestFocus() ?: false
            }
            MediaType.MEDIA_SYSTEM -> {
                systemButton?.requestFocus() ?: false
            }
            else -> false
        }
    }

    /**
     * 媒体类型选择接口。
     */
    interface MediaTypeSelectListener {
        /**
         * On media type selected.
         *
         * @param item the item
         */
        fun onMediaTypeSelected(item: MediaType)
    }

    /**
     * Fired when up is pressed on either button, letting the host move focus out of this panel.
     */
    interface BorderKeyEventListener {
        fun onBorderUp()
    }
}
