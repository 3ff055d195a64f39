/*
 * Binds a movie-like item into a TV card with a rounded poster, a title, a tag row and two focus
 * overlay images. Subclasses supply the image URL and their own text and tags. init looks up the
 * views once, and bind fills them for each position and clears the tag row before subclasses add
 * their tags. onFocusChanged toggles the overlays, indents the padded views and scrolls the list
 * to its start when the first card gains focus. Clicks open the detail page in the detail modes,
 * and every click posts an event to collapse the menu.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import coil.transform.RoundedCornersTransformation;

import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.aimee.app.view.AimeeViewHolder;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.PageQuameRia;
import com.hx.tv.common.util.ImageLoadHelper;

import app.util.DensityUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import mode.ItemMode;

import org.greenrobot.eventbus.EventBus;

import update.info.CollapseMenuEvent;

/**
    电影卡片
 */
public abstract class BaseMovieCardHolder<T> extends AimeeViewHolder<T> {

    public View cardImage;
    public ImageView normalImage;
    public TextView titleView;
    public LinearLayout tagLayout;
    public ImageView bgFocusView;
    public ImageView fgFocusView;

    /**
     * Views that get a 10dp left padding while the card is focused; init seeds the list with the
     * title only.
     */
    public List<View> paddedViews;

    /**
     * Item count from the last bind, compared with position in onRightKey.
     */
    private int itemCount;

    public BaseMovieCardHolder(Context context, View root) {
        super(context, root);
    }

    /**
     * Both image dimensions come from the large card dimens and are passed to the image loader as
     * the target size in bind.
     */
    public int getCardImageHeight() {
        Resources resource = Aimee.getAppContext().getResources();
        return resource.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height);
    }

    public int getCardImageWidth() {
        Resources resource = Aimee.getAppContext().getResources();
        return resource.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width);
    }

    /**
     * All four corners use the same 4dp radius, converted to pixels through AutoSize.
     */
    public RoundedCornersTransformation getRoundedTransform() {
        return new RoundedCornersTransformation(AutoSizeUtils.dp2px(Aimee.getAppContext(), 4),AutoSizeUtils.dp2px(Aimee.getAppContext(), 4),AutoSizeUtils.dp2px(Aimee.getAppContext(), 4),AutoSizeUtils.dp2px(Aimee.getAppContext(), 4));
    }

    /**
     * Applies the same overlay, padding and image-focus changes as onFocusChanged, but without
     * scrolling the list to the top; it still calls the base focus callback first.
     */
    public void updateFocusState(boolean isFocused) {
        super.onFocusChanged(isFocused);
        ViewUtils.setVisibility(isFocused ? View.VISIBLE : View.GONE, bgFocusView, fgFocusView);
        fgFocusView.bringToFront();
        int paddingDp = DensityUtils.dp2px(getContext(), 10);
        Iterator iterator = paddedViews.iterator();

        while(iterator.hasNext()) {
            View view = (View)iterator.next();
            if (isFocused) {
                view.setPadding(paddingDp, 0, 0, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }
        applyImageFocus(itemView, normalImage, isFocused);
    }


    @Override
    public void bind(int position, int itemCount, T data) {
        super.bind(position, itemCount, data);

        // Kept in fields because the key handlers and the scroll-to-top check read them later.
        this.position = position;
        this.itemCount = itemCount;

        // Data and position are stored on the item view under resource-id keys, so code that holds
        // only the view can recover them.
        itemView.setTag(R.id.tag_item_data, data);
        itemView.setTag(R.id.tag_item_position, position);

        ImageLoadHelper.Companion.displayImage(
                normalImage,
                getImageUrl(),
                ImageLoadHelper.Companion.getDefaultOptions(),
                getRoundedTransform(),
                getCardImageWidth(),
                getCardImageHeight(),
                null,
                null);



        // Holders are reused, so tags from the previous item are removed here; subclasses call
        // super.bind first and then add the new item's tags.
        tagLayout.removeAllViews();

    }
    /**
     * Called from bind to pick the poster that is loaded into normalImage.
     */
    abstract String getImageUrl();

    @Override
    public void init() {
        super.init();
        cardImage = findView(R.id.card_image);
        normalImage = (ImageView) findView(R.id.card_image_normal);
        titleView = (TextView) findView(R.id.title);
        tagLayout = (LinearLayout) findView(R.id.tag_layout);
        bgFocusView = (ImageView) findView(R.id.bg_focus);
        fgFocusView = (ImageView) findView(R.id.fg_focus);
        // The list is created here, so the focus handlers need init to have run.
        paddedViews = new ArrayList();
        paddedViews.add(titleView);
    }

    /**
     * 卡片点击事件
     */
    @Override
    public void onClick2() {
        // In the three detail modes a Movie is opened directly, and an empty vid is filled from id
        // first: a movie with an empty vid and id "42" opens the detail page for "42".
        if (getMode() == ItemMode.OPEN_DETAIL
                || getMode() == ItemMode.OPEN_DETAIL_ALT
                || getMode() == ItemMode.OPEN_DETAIL_EXTRA )
        {
            if (data instanceof Movie) {
                if(TextUtils.isEmpty(((Movie) data).vid)) {
                    ((Movie) data).vid = ((Movie) data).id;
                }
                PageQuameRia info = new PageQuameRia();
                info.from = getTag();
                LaunchRouter.openDetailWithPageInfo(getContext(),((Movie) data).vid, ((Movie) data).epId,String.valueOf(((Movie) data).type), info);
            }
        }
        // Other modes fall back to the base click handling; detail modes skip it, so a detail-mode
        // card holding non-Movie data opens nothing.
        if (getMode() != ItemMode.OPEN_DETAIL
                && getMode() != ItemMode.OPEN_DETAIL_ALT
                && getMode() != ItemMode.OPEN_DETAIL_EXTRA )
        {
            super.onClick2();
        }

        // Posted after either branch, so every click collapses the menu.
        EventBus.getDefault().post(new CollapseMenuEvent());

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // When the first item gains focus in a list with a LinearLayoutManager, the list scrolls
        // to position 0 with zero offset so the card sits flush at the start.
        if(hasFocus && position == 0){
            //滚动到顶部
            if(recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
            }
        }
        ViewUtils.setVisibility(hasFocus ? View.VISIBLE : View.GONE, bgFocusView, fgFocusView);
        // bringToFront reorders the overlay among its parent's children so it draws above the
        // poster.
        fgFocusView.bringToFront();
        int paddingDp = DensityUtils.dp2px(getContext(), 10);
        Iterator iterator = paddedViews.iterator();

        while(iterator.hasNext()) {
            View view = (View)iterator.next();
            if (hasFocus) {
                view.setPadding(paddingDp, 0, 0, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }
        applyImageFocus(itemView, normalImage, hasFocus);
    }

    @Override
    public boolean onLeftKey(KeyEvent event) {
        // When a keyListener is set, it alone decides the left key; otherwise the method returns
        // true only at position 0 or below.
        if (keyListener!=null){
            return keyListener.test(KeyEvent.KEYCODE_DPAD_LEFT,this.data);
        }
        return position<=0;
    }

    @Override
    public boolean onRightKey(KeyEvent event) {
        // Returns true only when position equals the itemCount stored by the last bind.
        return position == itemCount;
    }


}
