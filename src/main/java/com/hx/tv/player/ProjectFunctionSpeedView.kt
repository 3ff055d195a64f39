/*
 * A TV playback-speed picker that inflates six speed buttons (0.5x to 2x), keeps the chosen speed
 * in speed, and styles each button by its focus and selection state. Init binds every button with
 * focus, click and key listeners, then marks 1x as selected. A click only reports a speed to
 * itemViewListener; the view never changes speed itself, so the owner must call setNowSelected to
 * move the highlight. setSelectedView restyles the row on the main thread through an Rx
 * subscription, and each call replaces the one before. Key handling keeps focus inside the row and
 * reports DPAD up through onInBorderKeyEventListener.
 */
package com.hx.tv.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.hx.tv.common.model.FontManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import io.reactivex.disposables.Disposable as PlaybackSubscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

@NBSInstrumented
class ProjectFunctionSpeedView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Holds the non-null buttons in bind order; setSelectedView walks this list to restyle the
     * whole row.
     */
    private val speedButtons = ArrayList<Button>()

    /**
     * Matched by exact float equality against the six literals, so a value such as 1.1f selects no
     * button and isSelectedButton is false for all of them.
     */
    var speed = 1f

    private var speed05Button: Button? = null
    private var speed075Button: Button? = null
    private var speed1Button: Button? = null
    private var speed125Button: Button? = null
    private var speed15Button: Button? = null
    private var speed2Button: Button? = null

    /**
     * Kept so a newer selection can dispose a restyle that has not been delivered yet.
     */
    private var selectionDisposable: PlaybackSubscription? = null

    var itemViewListener: ItemViewListener? = null
    var onInBorderKeyEventListener: InBorderKeyEventListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.player_project_function_speed, this)
        speed05Button = findViewById(R.id.media_speed_0_5)
        speed075Button = findViewById(R.id.media_speed_0_75)
        speed1Button = findViewById(R.id.media_speed_1)
        speed125Button = findViewById(R.id.media_speed_1_25)
        speed15Button = findViewById(R.id.media_speed_1_5)
        speed2Button = findViewById(R.id.media_speed_2)

        bindButton(speed05Button)
        bindButton(speed075Button)
        bindButton(speed1Button)
        bindButton(speed125Button)
        bindButton(speed15Button)
        bindButton(speed2Button)
        // Must run after the bindButton calls, because setSelectedView iterates speedButtons,
        // which those calls fill.
        setNowSelected(1f)
    }

    /**
     * Unknown buttons fall back to 1f.
     */
    private fun speedForButton(button: Button): Float {
        return when (button) {
            speed05Button -> 0.5f
            speed075Button -> 0.75f
            speed1Button -> 1f
            speed125Button -> 1.25f
            speed15Button -> 1.5f
            speed2Button -> 2f
            else -> 1f
        }
    }

    private fun bindButton(button: Button?) {
        // A button missing from the layout is skipped and never added to speedButtons.
        val targetButton = button ?: return
        speedButtons.add(targetButton)
        targetButton.setOnFocusChangeListener { _, hasFocus -> applyFocusStyle(targetButton, hasFocus) }
        targetButton.setOnClickListener {
            // With speed 1f, clicking the 1.5x button reports 1.5f, while clicking 1x reports
            // nothing.
            if (speedForButton(targetButton) != speed) {
                itemViewListener?.onSpeedSelected(speedForButton(targetButton))
            }
        }
        targetButton.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: android.view.View?, keyCode: Int, event: KeyEvent?): Boolean {
                // DPAD down is swallowed; DPAD up is reported to the border listener;
                // left on the first and right on the last button are blocked.
                if (keyCode == 20) {
                    // Consumed for both key-down and key-up, so focus can never move downward out
                    // of the row.
                    return true
                }
                // Only key-down triggers these branches, so one up press fires onInBorderKey once;
                // the matching key-up falls through and returns false.
                if (event != null && event.action == 0) {
                    if (keyCode == 19) {
                        onInBorderKeyEventListener?.onInBorderKey()
                        return true
                    }
                    if (v === speed05Button && keyCode == 21) {
                        return true
                    }
                    if (v === speed2Button && keyCode == 22) {
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Picks one of three looks: focused is 21.5 and white, unfocused and unselected is 16 and
     * white, and unfocused but selected is 20 and red. Each look falls back to fake bold when the
     * FontManager typeface is null.
     */
    private fun applyFocusStyle(button: Button, hasFocus: Boolean) {
        if (hasFocus) {
            button.textSize = 21.5f
            button.setTextColor(Color.parseColor("#FFFFFF"))
            if (FontManager.mediumTypeface != null) {
                button.typeface = FontManager.mediumTypeface
            } else {
                button.paint.isFakeBoldText = true
            }
        } else if (!isSelectedButton(button)) {
            button.textSize = 16f
            button.setTextColor(Color.parseColor("#FFFFFF"))
            if (FontManager.normalTypeface != null) {
                button.typeface = FontManager.normalTypeface
            } else {
                button.paint.isFakeBoldText = false
            }
        } else {
            button.textSize = 20f
            button.setTextColor(Color.parseColor("#D0021B"))
            if (FontManager.mediumTypeface != null) {
                button.typeface = FontManager.mediumTypeface
            } else {
                button.paint.isFakeBoldText = true
            }
        }
    }

    /**
     * Returns false for every button when speed matches none of the six values.
     */
    private fun isSelectedButton(button: Button): Boolean {
        return when {
            speed == 0.5f -> button === speed05Button
            speed == 0.75f -> button === speed075Button
            speed == 1f -> button === speed1Button
            speed == 1.25f -> button === speed125Button
            speed == 1.5f -> button === speed15Button
            speed == 2f -> button === speed2Button
            else -> false
        }
    }

    /**
     * Returns false when speed matches no button or that button is absent.
     */
    fun requestSelectedFocus(): Boolean {
        val selectedButton = when {
            speed == 0.5f -> speed05Button
            speed == 0.75f -> speed075Button
            speed == 1f -> speed1Button
            speed == 1.25f -> speed125Button
            speed == 1.5f -> speed15Button
            speed == 2f -> speed2Button
            else -> null
        }
        return selectedButton?.requestFocus() ?: false
    }

    private fun setSelectedView(selectedButton: Button) {
        // Disposing first means only the latest selection is applied, even if calls arrive faster
        // than the main thread delivers them.
        selectionDisposable?.dispose()
        selectionDisposable = Observable.just(speedButtons)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ buttons ->
            for (button in buttons) {
                if (button === selectedButton) {
                    // A focused selected button keeps its focus look; applyFocusStyle gives it the
                    // red selected look once focus leaves.
                    if (!button.hasFocus()) {
                        button.setTextColor(Color.parseColor("#D0021B"))
                        button.textSize = 20f
                        if (FontManager.mediumTypeface != null) {
                            button.typeface = FontManager.mediumTypeface
                        } else {
                            button.paint.isFakeBoldText = true
                        }
                    }
                } else {
                    button.setTextColor(Color.parseColor("#FFFFFF"))
                    button.textSize = 16f
                    if (FontManager.normalTypeface != null) {
                        button.typeface = FontManager.normalTypeface
                    } else {
                        button.paint.isFakeBoldText = false
                    }
                }
            }
        }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * Stores speed even when no button matches it; in that case the old highlight stays on screen
     * unchanged.
     */
    fun setNowSelected(speed: Float) {
        this.speed = speed
        val selectedButton = when {
            speed == 0.5f -> speed05Button
            speed == 0.75f -> speed075Button
            speed == 1f -> speed1Button
            speed == 1.25f -> speed125Button
            speed == 1.5f -> speed15Button
            speed == 2f -> speed2Button
            else -> null
        }
        selectedButton?.let { setSelectedView(it) }
    }

    /**
     * Receives the speed of a clicked button only when it differs from the current speed.
     */
    interface ItemViewListener {
        fun onSpeedSelected(speed: Float)
    }

    /**
     * Invoked on DPAD up key-down from any speed button.
     */
    interface InBorderKeyEventListener {
        fun onInBorderKey()
    }
}
