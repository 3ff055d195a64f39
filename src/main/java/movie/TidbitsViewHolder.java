/*
 * Card holder for detail-page extras, 372x109dp, that shows the movie slogan beneath a rounded
 * image. On focus change it removes the padding from the inherited padded views, notifies
 * registered listeners, and raises the play icon when focused.
 */
package movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coil.transform.RoundedCornersTransformation;

import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.registry.ListenerRegistry;

public class TidbitsViewHolder extends MovieCardHolder {

    public View bgView;

    public TextView descText;

    /**
     * Always reports "detail" as this holder's type.
     */
    public String getViewType() {
        return "detail";
    }

    public TidbitsViewHolder(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_tidbits_item, null));
        setupLayoutParams();
    }

    @Override
    public RoundedCornersTransformation getRoundedTransform() {
        // Corner arguments are top-left, top-right, bottom-left and bottom-right, so only the left
        // corners are rounded by 10dp.
        return new RoundedCornersTransformation(AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 10f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 0f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 10f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 0f));
    }

    @Override
    public void bind(int index, int packedPosition, Movie data) {
        super.bind(index, packedPosition, data);
        this.descText.setText(data.getSlogan());
    }

    public void setupLayoutParams() {
        // The size comes from AutoSize dp conversion, not from dimension resources, and it also
        // replaces the root layout attributes that are dropped when inflating with no parent.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(AutoSizeUtils.dp2px(getContext(), 372f), AutoSizeUtils.dp2px(getContext(), 109f)));
    }

    @Override
    public void init() {
        super.init();
        this.bgView = findView(R.id.bg);
        this.descText = (TextView) findView(R.id.desc);
    }

    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);

        // Padding is reset to zero on every focus change, whether focus was gained or lost.
        for (View view : paddedViews) {
            view.setPadding(0, 0, 0, 0);
        }

        ListenerRegistry.notifyListeners();
        if (isFocused) {
            // Brings the play icon to the front so it draws above the sibling views while focused.
            this.playImage.bringToFront();
        }
    }

    @Override
    public void onClick2() {
        super.onClick2();
    }

    public TidbitsViewHolder(Context context, View view) {
        // Inflates the default layout when no view is given
        super(context, view == null ? LayoutInflater.from(context).inflate(R.layout.movie_tidbits_item, null) : view);
        setupLayoutParams();
    }
}
