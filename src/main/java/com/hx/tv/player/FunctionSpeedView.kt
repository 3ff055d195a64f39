/*
 * A TV-remote speed picker row with seven buttons taken from a layout, mapped to playback rates
 * from 0.5x to 2x. Init adds each button to `buttons`, tagged with its index, and then marks 1x as
 * the current rate. Focus changes restyle a button and record `selectedIndex`, which the key
 * listener uses to move focus left or right by hand. Clicks report a rate to `itemViewListener`
 * only when it differs from `speed`. `setNowSelected` stores the rate and restyles the whole row
 * on the main thread through `setSelectedView`, which disposes any pending restyle first.
 */
package com.hx.tv.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.hx.tv.common.model.FontManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.reactivex.disposables.Disposable as PlaybackSubscription
import io.reactivex.android.schedulers.AndroidSchedulers

@NBSInstrumented
class FunctionSpeedView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The button fields are nullable because findViewById returns null for an id missing from the
     * layout; setupButton skips such buttons, so `buttons` can hold fewer than seven entries.
     */
    private var speed05Button : Button?
    private var speed075Button : Button?
    private var speed1Button : Button?
    private var speed125Button : Button?
    private var speed15Button : Button?
    private var speed175Button : Button?
    private var speed2Button : Button?

    private var buttons = ArrayList<Button>()
    /**
     * Index in `buttons` of the button that last gained focus; while it is -1, left and right are
     * consumed without moving focus.
     */
    private var selectedIndex = -1
    /**
     * Handle for the restyle posted by setSelectedView, kept so the next call can dispose it
     * before posting another.
     */
    private var subscription : PlaybackSubscription? = null

    /**
     * Compared with exact float equality, so only 0.5, 0.75, 1, 1.25, 1.5, 1.75 and 2 match a
     * button.
     */
    var speed = 1f

    var itemViewListener : ItemViewListener? = null
    var onInBorderKeyEventListener : InBorderKeyEventListener? = null

    /**
     * The view does not update `speed` when this fires; `speed` changes only through
     * setNowSelected.
     */
    interface ItemViewListener {
        fun onSpeedSelected(speed: Float)
    }

    /**
     * Fired when DPAD up is pressed on any button, so the owner can move focus out of the row.
     */
    interface InBorderKeyEventListener {
        fun onInBorderKey()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.player_function_speed, this)

        speed05Button = findViewById(R.id.media_speed_0_5)
        speed075Button = findViewById(R.id.media_speed_0_75)
        speed1Button = findViewById(R.id.media_speed_1)
        speed125Button = findViewById(R.id.media_speed_1_25)
        speed15Button = findViewById(R.id.media_speed_1_5)
        speed175Button = findViewById(R.id.media_speed_1_75)
        speed2Button = findViewById(R.id.media_speed_2)

        setupButton(speed05Button)
        setupButton(speed075Button)
        setupButton(speed1Button)
        setupButton(speed125Button)
        setupButton(speed15Button)
        setupButton(speed175Button)
        setupButton(speed2Button)

        // Runs after every button is registered, because setSelectedView restyles by walking
        // `buttons`.
        setNowSelected(1f)
    }

    /**
     * Matches the button by identity, and any button that matches none of the fields falls back to
     * 1.
     */
    private fun speedForButton(button: Button?) : Float {
        when(button) {
            speed05Button -> return 0.5f
            speed075Button -> return 0.75f
            speed1Button -> return 1f
            speed125Button -> return 1.25f
            speed15Button -> return 1.5f
            speed175Button -> return 1.75f
            speed2Button -> return 2f
        }

        return 1f
    }

    private fun setupButton(button: Button?) {
        button?.let { _ ->
            buttons.add(button)
            // The tag is the button's position, so the third button registered gets tag 2; the
            // focus listener copies it into selectedIndex.
            button.tag = buttons.indexOf(button)

            button.setOnFocusChangeListener { view, b ->
                if (b) {
                    // A focused button is styled white and larger than both unfocused styles,
                    // whether or not it holds the current rate.
                    button.textSize = 21.5f
                    button.setTextColor(Color.parseColor("#FFFFFF"))

                    if (FontManager.mediumTypeface != null) {
                        button.typeface = FontManager.mediumTypeface
                    } else {
                        button.paint.isFakeBoldText = true
                    }

                    selectedIndex = button.tag as Int
                }
                else {
                    // When focus leaves, the button for the current rate keeps the red 20sp
                    // highlight and the others go back to white 16sp text.
                    if (isSelectedButton(button)) {
                        button.textSize = 20f
                        button.setTextColor(Color.parseColor("#D0021B"))

                        if (FontManager.mediumTypeface != null) {
                            button.typeface = FontManager.mediumTypeface
                        } else {
                            button.paint.isFakeBoldText = true
                        }
                    } else {
                        button.textSize = 16f
                        button.setTextColor(Color.parseColor("#FFFFFF"))

                        if (FontManager.normalTypeface != null) {
                            button.typeface = FontManager.normalTypeface
                        } else {
                            button.paint.isFakeBoldText = false
                        }
                    }
                }
            }

            button.setOnClickListener {
                // Clicking the current rate sends nothing: with speed 1.25, a click on the 1.25
                // button fires no callback.
                if (speedForButton(button) != speed) {
                    itemViewListener?.onSpeedSelected(speedForButton(button))
                }

                NBSActionInstrumentation.onClickEventExit()
            }

            // Down is swallowed, up leaves the row, left/right move focus between the buttons
            button.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is consumed on both press and release, while up, left and right act
                    // only on ACTION_DOWN.
                    return@setOnKeyListener true
                }
                else if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        onInBorderKeyEventListener?.onInBorderKey()
                        return@setOnKeyListener true
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // At index 0 the key is still consumed, so focus never leaves the row to
                        // the left.
                        if (selectedIndex > 0) {
                            buttons[selectedIndex - 1].requestFocus()
                        }

                        return@setOnKeyListener true
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // At the last index, which is 6 when all seven buttons exist, the key is
                        // consumed in the same way.
                        if (selectedIndex >= 0 && selectedIndex < buttons.size - 1) {
                            buttons[selectedIndex + 1].requestFocus()
                        }

                        return@setOnKeyListener true
                    }
                }

                // Other keys, and releases of up, left and right, fall through to default
                // handling.
                return@setOnKeyListener false
            }
        }
    }

    /**
     * Returns false when `speed` matches none of the seven rates.
     */
    private fun isSelectedButton(button: Button?) : Boolean {
        when {
            speed == 0.5f  -> return button == speed05Button
            speed == 0.75f  -> return button == speed075Button
            speed == 1f  -> return button == speed1Button
            speed == 1.25f  -> return button == speed125Button
            speed == 1.5f  -> return button == speed15Button
            speed == 1.75f  -> return button == speed175Button
            speed == 2f  -> return button == speed2Button
        }

        return false
    }

    /**
     * Returns false when `speed` matches no button or when requestFocus refuses the focus.
     */
    fun requestSelectedFocus() : Boolean {
        var focused = false
        var button : Button? = null

        when {
            speed == 0.5f  -> button = speed05Button
            speed == 0.75f  -> button = speed075Button
            speed == 1f  -> button = speed1Button
            speed == 1.25f  -> button = speed125Button
            speed == 1.5f  -> button = speed15Button
            speed == 1.75f  -> button = speed175Button
            speed == 2f  -> button = speed2Button
        }

        if (button != null) {
            focused = button.requestFocus()
        }

        return focused
    }

    /**
     * The rate is stored even when no button matches it; in that case nothing is restyled and the
     * old highlight stays.
     */
    fun setNowSelected(newSpeed: Float) {
        speed = newSpeed

        var button : Button? = null

        when {
            speed == 0.5f  -> button = speed05Button
            speed == 0.75f  -> button = speed075Button
            speed == 1f  -> button = speed1Button
            speed == 1.25f  -> button = speed125Button
            speed == 1.5f  -> button = speed15Button
            speed == 1.75f  -> button = speed175Button
            speed == 2f  -> button = speed2Button
        }

        if (button != null) {
            setSelectedView(button)
        }
    }

    private fun setSelectedView(button: Button) {
        subscription?.dispose()

        // The restyle is delivered on the Android main thread, and onTerminateDetach drops
        // references to the list and callbacks once the stream ends.
        subscription = io.reactivex.Observable.just(buttons)
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe({ buttons ->
                    buttons.forEach {
                        if (it == button) {
                            // A focused button for the current rate keeps its focused style and
                            // gets the red style later, when its focus listener sees it lose
                            // focus.
                            if (!it.hasFocus()) {
                                it.setTextColor(Color.parseColor("#D0021B"))
                                it.textSize = 20f

                                if (FontManager.mediumTypeface != null) {
                                    it.typeface = FontManager.mediumTypeface
                                } else {
                                    it.paint.isFakeBoldText = true
                                }
                            }
                        } else {
                            // Every other button is reset to the plain style, including one that
                            // currently has focus.
                            it.setTextColor(Color.parseColor("#FFFFFF"))
                            it.textSize = 16f

                            if (FontManager.normalTypeface != null) {
                                it.typeface = FontManager.normalTypeface
                            } else {
                                it.paint.isFakeBoldText = false
                            }
                        }
                    }

                }, {
                    // Errors from the restyle are only printed.
                    it.printStackTrace()
                })
    }

}
