/*
 * Builds each key cell in code instead of inflating a layout. The holder's itemView is a new
 * TextView that fills the cell's width, is 40 dp tall and shows centred white 18 sp text on the
 * key background; bind writes the key's label into it.
 */
package holders;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.login.R;

import app.util.DensityUtils;

/**
 * One key of the number keyboard: a focusable text cell showing the key's label.
 */
public class KeyViewHolder extends AimeeViewHolder<String> {
    private final TextView keyText;

    public KeyViewHolder(Context context) {
        super(context, new TextView(context));
        keyText = (TextView) itemView;
        // RecyclerView.LayoutParams are needed because a RecyclerView attaches the view; dpToPx
        // turns 40 dp into pixels for the screen density.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 40)));
        keyText.setGravity(Gravity.CENTER);
        keyText.setTextColor(Color.WHITE);
        // setTextSize without a unit takes scaled pixels, so the label follows the user's font
        // scale.
        keyText.setTextSize(18);
        itemView.setBackgroundResource(R.drawable.login_key_bg);
    }

    @Override
    public void bind(int position, int mode, String data) {
        super.bind(position, mode, data);
        keyText.setText(data);
    }
}
