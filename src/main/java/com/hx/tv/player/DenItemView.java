/*
 * A focusable row for one stream option: setData stores the StreamInfo and shows its tips_desc,
 * and pressing center or Enter hands that StreamInfo to the listener. Arrow keys are filtered so a
 * parent can stop focus leaving the row at either end, and Down never moves focus. The label's
 * color and weight reflect two states, focus through setFocus and the chosen stream through
 * setSelectThis. setFocus reads the selected flag that setSelectThis sets, so calling
 * setSelectThis first gives the right unfocused style.
 */
package com.hx.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlatia.frame.playersdk.StreamInfo;
import com.hx.tv.common.model.FontManager;

public class DenItemView extends RelativeLayout {

    private StreamInfo streamInfo;
    private OnItemSelectListener itemListener;
    /**
     * When false, right presses are consumed so focus cannot move right from this row; leftEnabled
     * works the same way for left.
     */
    public boolean rightEnabled = true;

    private int index = 0;
    private TextView label;
    /**
     * Placeholder until setData replaces it with the stream's code.
     */
    private String bitrate = "-1|1";
    public boolean leftEnabled = true;

    public boolean selected = false;

    public interface OnItemSelectListener {
        void onItemSelect(StreamInfo streamInfo);
    }

    public void initView() {
        // Inflation must come before the label lookup, because setData and the style methods all
        // use label.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_den, this);
        this.setFocusable(true);
        this.setBackgroundResource(R.drawable.fullscreen_detail_den_item);
        label = (TextView) findViewById(R.id.dentext);
        label.setTextColor(Color.parseColor("#D0021B"));
        label.setTextSize(20);

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Both key down and key up are consumed, but the listener fires only on down,
                    // so one press selects once; a null streamInfo is passed on if setData was
                    // never called.
                    if (itemListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        itemListener.onItemSelect(streamInfo);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!rightEnabled) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!leftEnabled) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is always consumed, so focus never leaves the row downward.
                    return true;
                }
                // Unhandled keys, including enabled left and right, return false so normal focus
                // search proceeds.
                return false;
            }

        });
    }


    public DenItemView(Context context) {
        super(context);
        initView();
    }

    public DenItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DenItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public String getBitrate() {
        return bitrate;
    }

    /**
     * Returns the label text, which is the stream's tips_desc after setData.
     */
    public String getData() {
        return label.getText().toString();
    }


    public int getIndex() {
        return index;
    }

    public void setData(int index, StreamInfo streamInfo) {
        this.index = index;
        this.streamInfo = streamInfo;
        label.setText(streamInfo.tips_desc);
        this.bitrate = streamInfo.getCode();
    }

    /**
     * Focused rows are white with the medium typeface; unfocused rows are highlight red and medium
     * when selected, or white and normal otherwise.
     */
    public void setFocus(boolean focus) {
        if (focus) {
            label.setTextColor(Color.parseColor("#ffffff"));
            label.setTypeface(FontManager.Companion.getMediumTypeface());
        } else {
            if (selected) {
                label.setTextColor(Color.parseColor("#D0021B"));
                label.setTypeface(FontManager.Companion.getMediumTypeface());
            } else {
                label.setTextColor(Color.parseColor("#ffffff"));
                label.setTypeface(FontManager.Companion.getNormalTypeface());
            }
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    /**
     * Also records selected for setFocus; when the matching typeface is missing, fake bold is
     * switched on or off in its place.
     */
    public void setSelectThis(boolean select) {
        this.selected = select;
        if (select) {
            label.setTextColor(Color.parseColor("#D0021B"));
            if (FontManager.Companion.getMediumTypeface() != null) {
                label.setTypeface(FontManager.Companion.getMediumTypeface());
            } else {
                label.getPaint().setFakeBoldText(true);
            }
        } else {
            label.setTextColor(Color.parseColor("#ffffff"));
            if (FontManager.Companion.getNormalTypeface() != null) {
                label.setTypeface(FontManager.Companion.getNormalTypeface());
            } else {
                label.getPaint().setFakeBoldText(false);
            }
        }
    }

}
