/*
 * Renders a 140 by 170 dp entry tile that leads to either the favorite or the history records,
 * chosen by the type given to the constructor. bind() and onFocusChanged() both choose the normal
 * or focused icon and background from that mode and the item's focus. A click opens the record
 * screen when a user is logged in and the login screen otherwise. init() looks up the views and
 * installs a DirectionKeyBlocker as the key listener.
 */
package app.myitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.my.R;

import org.greenrobot.eventbus.EventBus;

import update.info.ScrollEvent;

import app.tv.DirectionKeyBlocker;
import app.util.DensityUtils;

public class MyCollectionItem extends AimeeViewHolder<Movie> {

    private HxImageView iconView;
    private View loginText;
    private int type;
    private View bgLayout;

    public MyCollectionItem(Context context, int type) {
        super(context, LayoutInflater.from(context).inflate(R.layout.my_all_item, null));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dpToPx(getContext(), 140), DensityUtils.dpToPx(getContext(), 170)));
        this.type = type;
    }

    // Types 3, 5 and 7 show the favorite icon, all others the history icon.
    private boolean isFavoriteMode() {
        return type == 3 || type == 5 || type == 7;
    }

    @Override
    public void bind(int i, int i1, Movie movie) {
        super.bind(i, i1, movie);
        // The normal icon set here is overwritten below by the focus-based choice, so the second
        // assignment decides what shows.
        if (isFavoriteMode()) {
            iconView.setImageResource(R.drawable.my_icon_favorite_normal);
        } else {
            iconView.setImageResource(R.drawable.my_icon_history_normal);
        }

        // Types 4 and 5 hide the login hint; every other type shows it.
        if (type == 5 || type == 4) {
            loginText.setVisibility(View.GONE);
        } else {
            loginText.setVisibility(View.VISIBLE);
        }

        // Checking focus at bind time keeps a rebound view that already holds focus from showing
        // the unfocused look.
        if (itemView.hasFocus()) {
            if (isFavoriteMode()) {
                iconView.setImageResource(R.drawable.my_icon_favorite_focus);
            } else {
                iconView.setImageResource(R.drawable.my_icon_history_focus);
            }
            bgLayout.setBackgroundResource(R.drawable.all_item_bg_focus);
        } else {
            if (isFavoriteMode()) {
                iconView.setImageResource(R.drawable.my_icon_favorite_normal);
            } else {
                iconView.setImageResource(R.drawable.my_icon_history_normal);
            }
            bgLayout.setBackgroundResource(R.drawable.button_normal_square_normal);
        }
    }

    @Override
    public void init() {
        super.init();
        loginText = findView(R.id.text_login);
        iconView = (HxImageView) findView(R.id.image);
        bgLayout = findView(R.id.bg_layout);

        // The key listener is attached once here rather than on every bind.
        itemView.setOnKeyListener(new DirectionKeyBlocker(false, false, true, false));
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (isFavoriteMode()) {
                iconView.setImageResource(R.drawable.my_icon_favorite_focus);
            } else {
                iconView.setImageResource(R.drawable.my_icon_history_focus);
                // Only history mode posts a ScrollEvent on focus, carrying 180 dp converted to
                // pixels; favorite mode does not scroll.
                EventBus.getDefault().post(new ScrollEvent(DensityUtils.dpToPx(getContext(), 180)));
            }
            bgLayout.setBackgroundResource(R.drawable.all_item_bg_focus);

        } else {
            if (isFavoriteMode()) {
                iconView.setImageResource(R.drawable.my_icon_favorite_normal);
            } else {
                iconView.setImageResource(R.drawable.my_icon_history_normal);
            }
            bgLayout.setBackgroundResource(R.drawable.button_normal_square_normal);
        }
        // applyFocus runs after the icon and background are set, in both branches, including when
        // focus is lost.
        applyFocus(itemView, hasFocus);
    }

    @Override
    public void onClick2() {
        if (com.hx.tv.common.UserAccountManager.getInstance().isLoggedIn()) {
            // The route key is "favorite" for types 3, 5 and 7 and "history" otherwise; type 4,
            // for example, opens history.
            com.hx.tv.common.LaunchRouter.openRecordActivity(getContext(), isFavoriteMode() ? "favorite" : "history");
        } else {
            com.hx.tv.common.LaunchRouter.launchLogin(getContext());
        }
    }

}
