/*
 * Movie card holder whose card stands out when the movie id equals SessionHolder.getToken(): a
 * looping Lottie animation from tv/data_red.json is shown, the play image hidden and the title
 * turned red. Other cards get a white title and no animation. bind applies this on each bind and
 * onFocusChanged applies it again on gaining focus; the only difference is that a focused
 * non-matching card shows the play image. init allows a two-line title and assigns the animation
 * view both methods use.
 */
package app.home.topbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;

import android.view.View;

import app.globals.SessionHolder;
import app.util.DensityUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MovieDetailHolder extends MovieCardHolder {
    private LottieAnimationView animationView;

    public MovieDetailHolder(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.movie_detail_item, null));
        // The two sides go through different dp converters, DensityUtils for the width and
        // AutoSizeUtils for the height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.dpToPx(getContext(), 192),
                AutoSizeUtils.dp2px(getContext(), 180)
        ));
    }

    @Override
    public void bind(int index, int count, Movie data) {
        super.bind(index, count, data);
        // data and its id must be non-null, since equals is called on getId().
        if (data.getId().equals(SessionHolder.getToken())) {
            // Any running animation is cancelled before the file is set again, so a recycled
            // holder restarts cleanly.
            animationView.cancelAnimation();
            animationView.setAnimation("tv/data_red.json");// 设置动画的json文件
            animationView.loop(true);
            animationView.playAnimation();
            animationView.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.GONE);
            titleView.setTextColor(0xffd0021b);
        } else {
            titleView.setTextColor(0xffffffff);
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        super.init();
        animationView = itemView.findViewById(R.id.clip_lottie);
        if (titleView != null) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        }
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // Losing focus changes nothing here beyond what super does.
        if (focus) {
            if (data.getId().equals(SessionHolder.getToken())) {
                animationView.cancelAnimation();
                animationView.setAnimation("tv/data_red.json");// 设置动画的json文件
                animationView.loop(true);
                animationView.playAnimation();
                animationView.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.GONE);
                titleView.setTextColor(0xffd0021b);
            } else {
                titleView.setTextColor(0xffffffff);
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                playImage.setVisibility(View.VISIBLE);
            }
        }
    }

}
