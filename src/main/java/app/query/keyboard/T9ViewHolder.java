/*
 * View holder for one T9 key. text1 shows the key's first string, text2 shows the remaining
 * strings joined together, and a divider line sits between them. Focus changes restyle the key
 * through updateStyle. A click hides the labels and line, then posts a T9ItemEvent carrying the
 * key strings and the item view on the default EventBus. A DPAD_RIGHT press on a key whose first
 * string is 3, 6 or 9 posts a RightEdgeEvent instead. bind must run before any click or key press,
 * since keys is null until then.
 */
package app.query.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.query.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import search.RightEdgeEvent;
import search.T9ItemEvent;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class T9ViewHolder extends RecyclerView.ViewHolder {
    private TextView text1View;
    private TextView text2View;
    private View lineView;
    private String[] keys;

    public T9ViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.query_keyboard_t9_item, null));
        // A fixed 100dp square, converted to pixels for the current screen.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(AutoSizeUtils.dp2px(context, 100.0f), AutoSizeUtils.dp2px(context, 100.0f)));
        this.text1View = (TextView) this.itemView.findViewById(R.id.text1);
        this.text1View.getPaint().setAntiAlias(true);
        this.text2View = (TextView) this.itemView.findViewById(R.id.text2);
        this.text2View.getPaint().setAntiAlias(true);
        this.lineView = (View) this.itemView.findViewById(R.id.item_line);

        this.itemView.setOnClickListener(v -> {
            onClick(v);
        });

        this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusChanged(v, hasFocus);
        });

        this.itemView.setOnKeyListener((v, keyCode, event) -> {
            return onKey(v, keyCode, event);
        });

        this.itemView.setFocusable(true);
    }

    private void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Wrapped in the instrumentation enter/exit pair that brackets click handling.
        postSelectEvent();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateStyle(hasFocus);
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events and keys other than DPAD_RIGHT return false, leaving default navigation
        // untouched.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return this.handleKeyEvent(event);
        }
        return false;
    }

    public void bind(String[] data) {
        this.keys = data;
        // data needs at least one element. Example: {"2","A","B","C"} shows "2" in text1 and "ABC"
        // in text2, while a one-element array leaves text2 empty.
        this.text1View.setText(data[0]);
        StringBuilder builder = new StringBuilder();

        for (int index = 1; index < data.length; ++index) {
            builder.append(data[index]);
        }

        this.text2View.setText(builder.toString());
    }

    public void updateStyle(boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus restores the visibility that postSelectEvent removes, so a selected
            // key shows its labels again once it is focused.
            text1View.setVisibility(View.VISIBLE);
            text2View.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            this.text1View.setTextColor(Color.parseColor("#141414"));
            this.text2View.setTextColor(Color.parseColor("#141414"));
            lineView.setBackgroundColor(Color.parseColor("#141414"));
        } else {
            // Losing focus changes only colours, so views hidden by a selection stay hidden.
            this.text1View.setTextColor(Color.parseColor("#999999"));
            this.text2View.setTextColor(Color.parseColor("#FFFFFF"));
            lineView.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    public void postSelectEvent() {
        // The labels and line are hidden before the event is posted, and only a later focus gain
        // brings them back.
        this.text1View.setVisibility(View.GONE);
        this.text2View.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        Point point = new Point();
        point.x = itemView.getTop();
        point.y = itemView.getLeft();
        T9ItemEvent event = new T9ItemEvent(this.keys, this.itemView);
        EventBus.getDefault().post(event);
    }

    // Only the keys of the last column consume DPAD_RIGHT and post the event
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning true consumes the press, so focus does not move right; false lets the default
        // focus search proceed.
        if (TextUtils.equals("3", this.keys[0]) || TextUtils.equals("6", this.keys[0]) || TextUtils.equals("9", this.keys[0])) {
            RightEdgeEvent payEvent = new RightEdgeEvent();
            EventBus.getDefault().post(payEvent);
            return true;
        } else {
            return false;
        }
    }

}
