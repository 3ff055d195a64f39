/*
 * Fills the movie card with a title, an optional latest-part tip, tag badges and a play icon, on
 * top of the base card binding. The two tip views hold the same text. Whether the item view has
 * focus decides which tip is visible, both at the end of bind and on each focus change.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.MovieTag;
import com.hx.tv.common.util.ImageLoadHelper;

import app.tv.TvUtils;

import app.util.DensityUtils;
import app.util.ViewUtils;

public class MovieCardHolder extends BaseMovieCardHolder<Movie> {

    public TextView tipView;
    public TextView tipFocusView;
    public ImageView playImage;
    public ProgressBar progressBar;

    public MovieCardHolder(Context context, View root) {
        super(context, root);

    }

    /**
     * Maps the movie's card image URL to its large-card form, which the base bind then loads.
     */
    @Override
    public String getImageUrl() {
        return ImageLoadHelper.Companion.toLargeCardUrl(data.getCardImageUrl());
    }

    @Override
    public void bind(int position, int itemCount, Movie data) {
        super.bind(position, itemCount, data);

        titleView.setText(data.title);
        // Tip text and visibility are reset first because the reused holder may still show the
        // previous movie's tip.
        ViewUtils.setVisibility(View.GONE, tipView);
        tipView.setText("");
        tipFocusView.setText("");

        tipView.setSingleLine(true);
        tipView.setMaxLines(1);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setGravity(Gravity.LEFT);

        tipFocusView.setSingleLine(true);
        tipFocusView.setMaxLines(1);
        tipFocusView.setEllipsize(TextUtils.TruncateAt.END);
        tipFocusView.setGravity(Gravity.LEFT);

        // Only type 5 movies with a non-empty latest-part tip get tip text; for all other movies
        // both tips stay empty.
        if( data.getType() == 5 ){
            if(!TextUtils.isEmpty(data.getTvLatestPartTip())){

                tipView.setText(data.getTvLatestPartTip());
                ViewUtils.setVisibility(View.VISIBLE, tipView);
                tipFocusView.setText(data.getTvLatestPartTip());
                ViewUtils.setVisibility(View.GONE, tipFocusView);
            }
        }

        // 显示多个图标
        if(data.getTagList() !=null && !data.getTagList().isEmpty()){
            // One LayoutParams with a 2dp right margin is shared by every tag view; null tags, and
            // tags for which no view is made, are skipped.
            LinearLayout.LayoutParams width = new LinearLayout.LayoutParams(-2, -2);
            width.rightMargin = DensityUtils.dp2px(getContext(), 2f);
            for (MovieTag movieTag : data.getTagList()) {
                if(movieTag == null)continue;
                TextView textView = TvUtils.createPaddedTagView(getContext(), movieTag);
                if (textView == null){
                    continue;
                }
                textView.setLayoutParams(width);
                tagLayout.addView(textView);
            }
        }


        //判断viewHolder当前是否获得到焦点
        if (itemView.hasFocus()){
            tipView.setVisibility(View.GONE);
            tipFocusView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipFocusView.setVisibility(View.GONE);
        }


    }


    @Override
    public void init() {
        super.init();
        tipView = (TextView) findView(R.id.tip);
        tipFocusView = (TextView) findView(R.id.tip_focus);
        playImage = (ImageView) findView(R.id.play_image);
        progressBar = (ProgressBar) findView(R.id.watch_progressbar);

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Runs the base overlays, padding and first-item scroll first; the tips below then follow
        // itemView.hasFocus(), while the play icon follows the hasFocus argument.
        super.onFocusChanged(hasFocus);

        //判断viewHolder当前是否获得到焦点
        if (itemView.hasFocus()){
            //字体隐藏
            tipView.setVisibility(View.GONE);
            tipFocusView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipFocusView.setVisibility(View.GONE);
        }

        //显示播放按钮
        ViewUtils.setVisibility(hasFocus ? View.VISIBLE : View.GONE, playImage);
    }
}
