/*
 * Card holder for the exit screen's movie list. It sizes the item, image and tip views from
 * dimension resources, asks for an image resized on the server at 1.5 times the on-screen size,
 * and rounds all corners by 8dp. It shows the latest-episode tip, hides the play icon on focus,
 * and posts CloseExitEvent after the inherited click handling.
 */
package movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import coil.transform.RoundedCornersTransformation;

import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

import update.info.CloseExitEvent;
import app.util.DensityUtils;
import app.util.ViewUtils;

public class ExitItemViewHolder extends MovieCardHolder {
    public ExitItemViewHolder(Context context) {
        // The layout is inflated with no parent, so its root layout attributes are dropped; the
        // next line sets the item size explicitly to make up for that.
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_exit_item, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width), context.getResources().getDimensionPixelOffset(R.dimen.movie_exit_item_height)));
    }

    @Override
    public int getCardImageHeight() {
        // Reads the size from the application context, not from the holder's context.
        return com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_exit_item_image_height);
    }


    @Override
    public int getCardImageWidth() {
        return com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width);
    }

    @Override
    public String getImageUrl() {
        if (TextUtils.isEmpty(data.getCardImageUrl())) {
            return null;
        }
        // The resize query asks for 1.5 times the display size, cut down to an int: for example,
        // an image height of 201px gives h_301 (301.5 truncated), and a width of 300px gives
        // w_450. An empty or null card URL returns null instead.
        return data.getCardImageUrl() + "?x-oss-process=image/resize,m_fill,h_" + (int) (com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_exit_item_image_height) * 1.5f) + ",w_" + (int) (com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width) * 1.5f);

    }

    @Override
    public RoundedCornersTransformation getRoundedTransform() {
        // Passes the same 8dp radius for all four corners.
        return new RoundedCornersTransformation(AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8f), AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8f));
    }

    @Override
    public void bind(int index, int packedPosition, Movie data) {
        super.bind(index, packedPosition, data);
        // A null tip leaves both tip views as super.bind left them.
        if (data.getTvLatestPartTip() != null) {
            this.tipView.setText(data.getTvLatestPartTip());
            this.tipFocusView.setText(data.getTvLatestPartTip());
        }
    }

    @Override
    public void init() {
        super.init();
        // The card image takes the full item width and the exit image height, shifted down by the
        // card's top margin.
        RelativeLayout.LayoutParams cardLP = new RelativeLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width), getContext().getResources().getDimensionPixelOffset(R.dimen.movie_exit_item_image_height));
        cardLP.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_margin_top);
        this.cardImage.setLayoutParams(cardLP);

        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rules 7 and 8 are ALIGN_RIGHT
        // and ALIGN_BOTTOM, which pin the tip to the image's bottom-right edges.
        RelativeLayout.LayoutParams tipLP = new RelativeLayout.LayoutParams(-1, -2);
        tipLP.addRule(7, this.cardImage.getId());
        tipLP.addRule(8, this.cardImage.getId());

        this.tipView.setPadding(DensityUtils.dpToPx(getContext(), 10.0f), 0, 0, DensityUtils.dpToPx(getContext(), 10.0f));
        this.tipView.setLayoutParams(tipLP);
        this.tipView.setGravity(3);

        this.tipFocusView.setPadding(DensityUtils.dpToPx(getContext(), 10.0f), 0, 0, DensityUtils.dpToPx(getContext(), 10.0f));
        // Both tip views share the same LayoutParams object, and gravity 3 is LEFT with 10dp of
        // left and bottom padding.
        this.tipFocusView.setLayoutParams(tipLP);
        this.tipFocusView.setGravity(3);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (hasFocus) {
            // Visibility 8 is GONE, so the play icon is hidden while focused; nothing here shows
            // it again when focus is lost.
            ViewUtils.setVisibility(8, this.playImage);
        }
    }

    @Override
    public void onClick2() {
        super.onClick2();
        // Runs after the inherited click handling, then asks the exit screen to close through the
        // default EventBus.
        EventBus.getDefault().post(new CloseExitEvent());
    }
}
