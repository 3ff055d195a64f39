/*
 * A panel that pairs a title text with a speed picker: it inflates its layout when constructed,
 * passes a chosen speed to the registered ItemListener, and reports a click on the panel itself as
 * a close request. Focus moves by key handlers. DPAD_DOWN on the title hands focus to the picker's
 * selected item, and the picker's border-key callback sends focus back to the last focused text.
 * When the title gains focus it is restyled as the current selection, and making the panel visible
 * makes it request focus.
 */
package com.hx.tv.screen.projection.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hx.tv.common.model.FontManager;
import com.hx.tv.player.ProjectFunctionSpeedView;
import com.hx.tv.screen.projection.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ProjectionFunctionView extends FrameLayout implements View.OnFocusChangeListener {
    private ProjectFunctionSpeedView speedView;
    private TextView titleView;
    /**
     * Last TextView that gained focus in onFocusChange. It stays null until then, and while it is
     * null requestFocusOnSelected does nothing.
     */
    public TextView focusedText;
    public Context context;

    /**
     * May be null; every callback checks it before use, so events with no listener are dropped.
     */
    public ItemListener itemListener;

    public void setOnClickItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
    public interface ItemListener {
        void onSpeedSelected(Float speed);
        void onClose();
    }

    /**
     * Runs from the three-argument constructor after context is stored, because inflation uses
     * that field.
     */
    private void init() {
        // The frame cannot take focus itself, and with FOCUS_AFTER_DESCENDANTS focus goes to the
        // title or picker instead of the container.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        LayoutInflater.from(context).inflate(R.layout.projection_function_view, this);
        titleView = findViewById(R.id.projection_function_speed_title);
        speedView = findViewById(R.id.projection_function_speed_view);
        speedView.setItemViewListener(this::onSpeedChosen);
        speedView.setOnInBorderKeyEventListener(this::requestFocusOnSelected);

        // A click on the frame itself is treated as a request to close the panel.
        setOnClickListener(this::handleClick);
        titleView.setOnFocusChangeListener(this);
        titleView.setOnKeyListener(this::handleKey);
    }

    private void onSpeedChosen(float value) {
        if (null != itemListener) {
            itemListener.onSpeedSelected(value);
        }
    }

    private void requestFocusOnSelected() {
        if (null != focusedText) {
            focusedText.requestFocus();
        }
    }

    private void handleClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (null != itemListener) {
            itemListener.onClose();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only a DPAD_DOWN press is handled. The key counts as consumed only if the picker actually
     * took focus; every other key returns false so default navigation runs.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (null != speedView) {
               return speedView.requestSelectedFocus();
            }
        }
        return false;
    }


    /**
     * Resets the title to the normal style, then applies the selected style to focusedText. Only
     * the title registers this focus listener, so the two are the same view and the selected style
     * wins: size 20 sp, selected state on.
     */
    private void updateSelectedStyle() {
        titleView.setSelected(false);
        titleView.setTextSize(15);
        setNormalText(titleView);

        focusedText.setSelected(true);
        focusedText.setTextSize(20);
        if (FontManager.Companion.getMediumTypeface() != null) {
            focusedText.setTypeface(FontManager.Companion.getMediumTypeface());
        } else {
            // With no medium typeface loaded, fake bold is used in its place.
            focusedText.getPaint().setFakeBoldText(true);
        }
    }

    private void setNormalText(TextView itemView) {
        if (FontManager.Companion.getNormalTypeface() != null) {
            itemView.setTypeface(FontManager.Companion.getNormalTypeface());
        } else {
            // With no normal typeface, only fake bold is turned off and the current typeface
            // stays.
            itemView.getPaint().setFakeBoldText(false);
        }
    }

    public void resetSpeed() {
        // 1.0 selects the normal playback speed in the picker.
        speedView.setNowSelected(1.0F);
    }

    public float getSpeed() {
        return speedView.getSpeed();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView && hasFocus) {
            focusedText = (TextView) v;
            updateSelectedStyle();
        }
        // Runs on every focus change, including focus loss, so the picker is shown whenever the
        // title's focus changes.
        speedView.setVisibility(VISIBLE);
    }

    public void setSpeed(Float speed) {
        speedView.setNowSelected(speed);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // The frame is not focusable, so this request lands on a descendant, which lets the
            // panel take input as soon as it appears.
            requestFocus();
        }
    }

    /**
     * All constructors chain to the three-argument form so init runs exactly once.
     */
    public ProjectionFunctionView(Context context) {
        this(context, null);
    }

    public ProjectionFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectionFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
