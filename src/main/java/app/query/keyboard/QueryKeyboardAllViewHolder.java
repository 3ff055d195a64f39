/*
 * View holder for one key of the full keyboard. It inflates the item layout as a square cell,
 * shows the bound string, and switches the text colour as focus comes and goes. On a DPAD_RIGHT
 * press from a last-column key, it posts a RightEdgeEvent on the default EventBus and consumes the
 * press. bind must run before any key press, because the edge check reads the stored text.
 */
package app.query.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.query.R;

import search.RightEdgeEvent;

import org.greenrobot.eventbus.EventBus;

public class QueryKeyboardAllViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private String text;

    public QueryKeyboardAllViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.query_keyboard_all_item, null));
        // Width and height both come from the width dimension, so every cell is square.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.query_keyboard_all_item_width), context.getResources().getDimensionPixelOffset(R.dimen.query_keyboard_all_item_width)));
        this.textView = (TextView) this.itemView.findViewById(R.id.text);
        this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusChanged(v, hasFocus);
        });

        this.itemView.setOnKeyListener((v, keyCode, event) -> {
            return onKey(v, keyCode, event);
        });

        // Focusable so D-pad navigation can land on the key, which fires the focus colour change.
        this.itemView.setFocusable(true);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Dark text while focused, white text otherwise.
            textView.setTextColor(Color.parseColor("#141414"));
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of DPAD_RIGHT is examined; key-up and all other keys return false and
        // keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return this.handleKeyEvent(event);
        }
        return false;
    }

    public void bind(String data) {
        // The text is kept so handleKeyEvent can tell whether this key is on the right edge.
        this.text = data;
        this.textView.setText(data);
    }

    // Only the keys of the last column consume DPAD_RIGHT and post the event
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning true stops default focus search from moving right; false lets focus move
        // normally.
        if (TextUtils.equals("F", this.text) || TextUtils.equals("L", this.text) || TextUtils.equals("R", this.text) || TextUtils.equals("X", this.text) || TextUtils.equals("4", this.text) || TextUtils.equals("0", this.text)) {
            EventBus.getDefault().post(new RightEdgeEvent());
            return true;
        }
        return false;
    }
}
