/*
 * View holder for the first T9 key. text1 and text2 show the first two strings of the bound array
 * above a divider line, and focus switches the styling between dark and white. A click hides all
 * three views and posts a T9ItemEvent with the key strings and the item view on the default
 * EventBus. It registers no key listener, so DPAD_RIGHT is never intercepted here.
 */
package app.query.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.query.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import search.T9ItemEvent;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class T9ZeroViewHolder extends RecyclerView.ViewHolder {
    private TextView text1View;
    private TextView text2View;
    private View lineView;
    private String[] keys;

    public T9ZeroViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.query_keyboard_t9_zero_item, null));
        // The same 100dp square as the other keys, converted to pixels.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(AutoSizeUtils.dp2px(context, 100.0f), AutoSizeUtils.dp2px(context, 100.0f)));
        this.text1View = (TextView) this.itemView.findViewById(R.id.text1);
        this.text2View = (TextView) this.itemView.findViewById(R.id.text2);
        this.lineView = (View) this.itemView.findViewById(R.id.item_line);


        this.itemView.setOnClickListener(v -> {
            onClick(v);
        });

        this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
           onFocusChanged(v, hasFocus);
        });

        this.itemView.setFocusable(true);
    }

    private void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        postSelectEvent();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateStyle(hasFocus);
    }

    /**
     * data needs at least two elements, and anything after index 1 is not shown. Example:
     * {"a","b","c"} puts "a" in text1 and "b" in text2, and "c" is dropped.
     */
    public void bind(String[] data) {
        this.keys = data;
        this.text1View.setText(data[0]);
        this.text2View.setText(data[1]);
    }

    public void updateStyle(boolean hasFocus) {
        if (hasFocus) {
            // Focus restores the views that postSelectEvent hides.
            text1View.setVisibility(View.VISIBLE);
            text2View.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            this.text1View.setTextColor(Color.parseColor("#141414"));
            this.text2View.setTextColor(Color.parseColor("#141414"));
            lineView.setBackgroundColor(Color.parseColor("#141414"));
        } else {
            // The unfocused state uses plain white for both labels and the line.
            this.text1View.setTextColor(Color.WHITE);
            this.text2View.setTextColor(Color.WHITE);
            lineView.setBackgroundColor(Color.WHITE);
        }
    }

    public void postSelectEvent() {
        Point point = new Point();
        point.x = this.itemView.getTop();
        point.y = this.itemView.getLeft();
        // Hiding happens before the post, and only a later focus gain makes the views visible
        // again.
        this.text1View.setVisibility(View.GONE);
        this.text2View.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        T9ItemEvent event = new T9ItemEvent(this.keys, this.itemView);
        EventBus.getDefault().post(event);
    }
}
