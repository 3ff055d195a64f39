/*
 * Card for one MoviePart clip, fixed at 305 by 96 dp, built on MoviePartCardHolder with its own
 * image size, 8 dp corners and focus behaviour. Focus shows a 300 ms scale animation about the
 * centre and a smaller title with a wider right margin. Each focus change also fires every
 * listener in ListenerRegistry. Played parts get a looping Lottie animation and a red title.
 */
package app.detail.view;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coil.transform.RoundedCornersTransformation;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.common.R;
import com.hx.tv.common.model.MoviePart;
import com.hx.tv.common.ui.view.MoviePartCardHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.registry.ListenerRegistry;

public class TidbitViewHolder extends MoviePartCardHolder {
    public android.widget.TextView descText;
    public android.view.View bgView;

    public TidbitViewHolder(android.content.Context context) {
        super(context, android.view.LayoutInflater.from(context).inflate(com.hx.tv.common.R.layout.tv_tidbits_item, null));
        itemView.setLayoutParams(
                new androidx.recyclerview.widget.RecyclerView.LayoutParams(
                        me.jessyan.autosize.utils.AutoSizeUtils.dp2px(getContext(), 305.0F),
                        me.jessyan.autosize.utils.AutoSizeUtils.dp2px(getContext(), 96.0F)
                )
        );
    }

    @Override
    public void applyFocus(android.view.View itemView, boolean isFocused) {

        // Replaces the inherited focus effect with a view animation. The pivot is the centre at
        // the current size, and ScaleAnimation reads it as absolute pixels, so a 305 by 96 px view
        // grows about (152.5, 48).
        itemView.setPivotX(itemView.getWidth() / 2.f);
        itemView.setPivotY(itemView.getHeight() / 2.f);
        ScaleAnimation scaleAnimation;
        if (isFocused) {
            scaleAnimation = new ScaleAnimation(1.f, 1.2f, 1.f, 1.2f, itemView.getPivotX(), itemView.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(1.2f, 1.f, 1.2f, 1.f, itemView.getPivotX(), itemView.getPivotY());
        }

        // 让动画保持结束后的状态
        scaleAnimation.setFillAfter(true);
        // 让动画一结束就保持状态
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setDuration(300);
        itemView.startAnimation(scaleAnimation);
    }


    @Override
    public int getCardImageHeight() {
        return com.github.norderel.android.aimee.Aimee.getAppContext().getResources().
                getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_height);
    }


    @Override
    public int getCardImageWidth() {
        return com.github.norderel.android.aimee.Aimee.getAppContext().getResources().
                getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_width);
    }

    @Override
    public RoundedCornersTransformation getRoundedTransform() {
        // A new transformation with all four corners rounded by 8 dp.
        return new RoundedCornersTransformation(
                me.jessyan.autosize.utils.AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
                me.jessyan.autosize.utils.AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
                me.jessyan.autosize.utils.AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F),
                me.jessyan.autosize.utils.AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 8.0F)

        );
    }


    @Override
    public void bind(int position, int dataSize, MoviePart item) {
        super.bind(position, dataSize, item);
        if (item.isPlayed) {
            // The running animation is cancelled before a new one is set, so a reused holder never
            // keeps playing the previous item's loop.
            clipAnimation.cancelAnimation();
            clipAnimation.setAnimation("tv/data_red.json");
            clipAnimation.loop(true);
            clipAnimation.playAnimation();
            clipAnimation.setVisibility(View.VISIBLE);
            // Played titles turn opaque red. The else branch sets opaque white explicitly, so a
            // reused holder loses the red.
            titleView.setTextColor(0xFFD0021B);
        } else {
            titleView.setTextColor(0xFFFFFFFF);
            clipAnimation.cancelAnimation();
            clipAnimation.setVisibility(View.GONE);
        }
        // The three-line limit is reapplied after super.bind on every bind.
        titleView.setMaxLines(3);

    }

    /**
     * Set in init from itemView.findViewById; bind uses it, so init must run first.
     */
    private LottieAnimationView clipAnimation;

    @Override
    public void init() {
        super.init();
        bgView = findView(com.hx.tv.common.R.id.bg);
        descText = (TextView) findView(com.hx.tv.common.R.id.desc);
        clipAnimation = (LottieAnimationView) itemView.findViewById(com.hx.tv.common.R.id.clip_lottie);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // The title's existing params are changed in place, and the cast requires the title's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (focused) {
            titleView.setTextSize(13.0F);
            layoutParams.rightMargin = (AutoSizeUtils.dp2px(getContext(), 25.0F));
        } else {
            titleView.setTextSize(15.0F);
            layoutParams.rightMargin = (AutoSizeUtils.dp2px(getContext(), 5.0F));
        }
        // paddedViews comes from the base class, and each of its views loses its padding on every
        // focus change, whether focused or not.
        for (android.view.View padded : paddedViews) {
            padded.setPadding(0, 0, 0, 0);
        }
        // Fires every registered listener on both focus gain and focus loss, on the calling
        // thread.
        ListenerRegistry.notifyListeners();
    }


    @Override
    public void onAttach() {
        super.onAttach();
    }

    private String sourceName() {
        return "detail";
    }
}
