/*
 * Shows one episode as a card: a resized episode picture, a numbered title and at most one
 * superscript badge chosen by the part's superscriptType.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.norderel.android.aimee.Aimee;
import com.hx.tv.common.R;
import com.hx.tv.common.model.MoviePart;
import com.hx.tv.common.model.MovieTag;
import com.hx.tv.common.util.ImageLoadHelper;

import app.tv.TvUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.util.DensityUtils;

public class MoviePartCardHolder extends BaseMovieCardHolder<MoviePart> {

    public MoviePartCardHolder(Context context, View root) {
        super(context, root);
    }

    @Override
    public String getImageUrl() {
        // The episode picture is requested at the TV card width and height read from the resource
        // dimens.
        return  ImageLoadHelper.Companion.toResizedUrl(data.partPic,
                Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_width),
                Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_height));
    }

    @Override
    public void bind(int position, int itemCount, MoviePart data) {
        super.bind(position, itemCount, data);

        setTag("Page_Documentary");

        // For number 3 and title "Pilot", the text becomes "第3集：Pilot".
        String title = "第" + data.number + "集：" + data.title;
        titleView.setText(title);
        // A null, empty or "0" superscriptType adds no badge; any other value gets a badge view
        // with white text.
        if(data.superscriptType != null && !data.superscriptType.isEmpty()) {
            if(!"0".equals(data.superscriptType)){
                LinearLayout.LayoutParams width = new LinearLayout.LayoutParams(-2, -2);
                width.rightMargin = DensityUtils.dp2px(getContext(), 2f);
                MovieTag movieTag = new MovieTag();
                // Types "1" and "2" use a red background and "3" uses gray; other values set no
                // background color.
                if("1".equals(data.superscriptType) || "2".equals(data.superscriptType)){
                    movieTag.bgColor = "#B22020";
                } else if("3".equals(data.superscriptType)){
                    movieTag.bgColor = "#999999";
                }
                movieTag.textColor = "#ffffff";
                // The view is made before the switch assigns a title, so the title is applied with
                // setText further down.
                TextView textView = TvUtils.createTagView(getContext(), movieTag);

                // Each known type replaces the layout params with a fixed badge size and drops the
                // 2dp margin: "1" is 37.5 by 16dp at text size 12, while "2" and "3" are 21 by
                // 16.5dp at size 10; other values keep wrap-content with the margin.
                switch (data.superscriptType) {
                    case "1":
                        movieTag.title = "VIP";
                        width = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(getContext(), 35f + 2.5f), AutoSizeUtils.dp2px(getContext(), 16));
                        if (textView != null) {
                            textView.setTextSize(12);
                        }
                        break;
                    case "2":
                        movieTag.title = "新";
                        width = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(getContext(), 21f), AutoSizeUtils.dp2px(getContext(), 16.5f));
                        if (textView != null) {
                            textView.setTextSize(10);
                        }
                        break;
                    case "3":
                        movieTag.title = "预";
                        width = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(getContext(), 21f), AutoSizeUtils.dp2px(getContext(), 16.5f));
                        if (textView != null) {
                            textView.setTextSize(10);
                        }
                        break;
                }

                // If no view was made, no badge is added.
                if (textView != null) {
                    textView.setText(movieTag.title);
                    textView.setLayoutParams(width);
                    tagLayout.addView(textView);
                }

            }

        }



    }
}
