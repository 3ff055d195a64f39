/*
 * Renders each movie as a 192×160 dp short-video card with an image, a title of up to two lines,
 * tags and a looping Lottie marker for the selected item. bindMovie fills a recycled
 * ShortMovieViewHolder and also records in viewsByVid which item view currently shows each vid, so
 * that requestFocusByVid can move focus to a movie by its id. When a card gains focus it shows a
 * focus image, indents the title and slogan, and shortens a long title after a post; when it loses
 * focus the full title comes back. bindPayload with a non-empty payload updates only the selection
 * visuals. Clicks reach the optional ShortItemClickListener, and an optional key listener is
 * attached to cards bound after it is set.
 */
package com.hx.tv.detail.ui.adapter;

import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getCardImage;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getClipLottie;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getFocusImage;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getSlogan;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getTagLayout;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getTip;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getTipFocus;
import static com.hx.tv.detail.ui.adapter.ShortMovieAdapter.ShortMovieViewHolder.getTitle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import app.movie.adapter.MovieBaseAdapter;
import app.tv.AppConfig;
import app.util.DensityUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.ui.view.HxTextViewMedium;
import com.hx.tv.common.ui.view.HxTextViewNormal;
import com.hx.tv.common.util.GLog;
import com.hx.tv.detail.R;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.TagInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 短视频卡
 */
@NBSInstrumented
public class ShortMovieAdapter extends MovieBaseAdapter<RecyclerView.ViewHolder> {

    // Bound item views keyed by vid
    private HashMap<String, View> viewsByVid = new HashMap<>();

    /**
     * When true, the selected card's marker plays even if AppConfig.autoPlay is off.
     */
    private boolean animate = false;
    /**
     * Applied to item views in bindMovie only when non-null, so it reaches cards bound after it
     * was set.
     */
    private View.OnKeyListener keyListener;
    /**
     * May be null; the click handler reads it through getListener at click time.
     */
    private ShortItemClickListener listener;
    /**
     * Stored by both constructors but not read in this class, which uses the inherited context.
     */
    private Context context2;

    /**
     * Gets the BaseMovie that was bound to the clicked card.
     */
    public interface ShortItemClickListener {
        void onItemClick(BaseMovie media);
    }

    /**
     * Looks up the card's child views once per inflated item, including the focus overlay image
     * that the focus listener toggles.
     */
    public static class ShortMovieViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardContainer;
        private HxImageView cardImage;
        private HxImageView focusImage;
        private ImageView playImage;
        private LinearLayout tagLayout;
        private HxTextViewNormal tip;
        private HxTextViewNormal tipFocus;
        private HxTextViewMedium title;
        private HxTextViewMedium slogan;
        private LottieAnimationView clipLottie;

        public ShortMovieViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.card_image);
            cardImage = itemView.findViewById(R.id.card_image_normal);
            focusImage = itemView.findViewById(R.id.fg_focus);
            playImage = itemView.findViewById(R.id.play_image);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            tip = itemView.findViewById(R.id.tip);
            tipFocus = itemView.findViewById(R.id.tip_focus);
            title = itemView.findViewById(R.id.title);
            slogan = itemView.findViewById(R.id.slogan);
            clipLottie = itemView.findViewById(R.id.clip_lottie);
        }

        public static HxTextViewMedium getTitle(ShortMovieViewHolder holder) {
            return holder.title;
        }

        public static HxImageView getCardImage(ShortMovieViewHolder holder) {
            return holder.cardImage;
        }

        public static HxTextViewMedium getSlogan(ShortMovieViewHolder holder) {
            return holder.slogan;
        }

        public static LinearLayout getTagLayout(ShortMovieViewHolder holder) {
            return holder.tagLayout;
        }

        public static LottieAnimationView getClipLottie(ShortMovieViewHolder holder) {
            return holder.clipLottie;
        }

        public static HxImageView getFocusImage(ShortMovieViewHolder holder) {
            return holder.focusImage;
        }

        public static HxTextViewNormal getTip(ShortMovieViewHolder holder) {
            return holder.tip;
        }

        public static HxTextViewNormal getTipFocus(ShortMovieViewHolder holder) {
            return holder.tipFocus;
        }
    }

    /**
     * Leaves animate false, so the marker plays only when AppConfig.autoPlay is set.
     */
    public ShortMovieAdapter(Context context) {
        super(context);
        context2 = context;
    }

    public ShortMovieAdapter(Context context, boolean animate) {
        super(context);
        context2 = context;
        this.animate = animate;
    }

    /**
     * Linear scan that returns the first index whose vid matches, or -1 when the list is empty or
     * has no match.
     */
    public int indexOfVid(String vid) {
        for (int i = 0; i < movies.size(); ++i) {
            if (movies.get(i).vid.equals(vid)) {
                return i;
            }
        }

        return -1;
    }

    public void bindMovie(@NonNull ShortMovieViewHolder holder, final int position) {
        // Any entry still holding this recycled view is dropped before it is recorded again, so
        // requestFocusByVid reaches the view most recently bound for that vid.
        viewsByVid.values().remove(holder.itemView);
        // The view is recorded only when the position indexes into movies.
        if (position < movies.size()) {
            viewsByVid.put(movies.get(position).vid, holder.itemView);
        }

        // The size is forced to 192×160 dp on every bind, overriding the inflated layout.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = AutoSizeUtils.dp2px(context, 192);
        lp.height = AutoSizeUtils.dp2px(context, 160);
        holder.itemView.setLayoutParams(lp);

        final BaseMovie movie = movies.get(position);

        // TextUtils.isEmpty treats null and "" alike, so a missing title shows as empty text.
        if (!TextUtils.isEmpty(movie.title)) {
            getTitle(holder).setText(movie.title);
        } else {
            getTitle(holder).setText("");
        }

        loadImage(getCardImage(holder), movie.pic);

        // Short cards never show the slogan, and the title is limited to two lines.
        getSlogan(holder).setVisibility(View.GONE);
        getTitle(holder).setMaxLines(2);

        // init tags
        getTagLayout(holder).removeAllViews();
        // One LayoutParams instance with a 2 dp right margin is shared by all tag views; null tags
        // and tags for which getMovieTag returns null are skipped.
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpp.rightMargin = AutoSizeUtils.dp2px(context, 2);
        List<TagInfo> tag_list = movie.tag_list;
        if (tag_list != null && !tag_list.isEmpty()) {
            for (TagInfo tagInfo : movie.tag_list) {
                if (tagInfo == null) {
                    continue;
                }
                TextView textView = PlayDetailActivity.getMovieTag(context, tagInfo);
                if (textView == null) {
                    continue;
                }
                textView.setLayoutParams(lpp);
                getTagLayout(holder).addView(textView);
            }
        }

        // Here the title color changes only inside the Lottie null check, so a layout without
        // clip_lottie keeps whatever title color it had before.
        if (movie.isSelect) {
            if (getClipLottie(holder) != null) {
                getClipLottie(holder).cancelAnimation();
                getClipLottie(holder).setAnimation("tv/data_red.json");
                getClipLottie(holder).loop(true);
                if (AppConfig.autoPlay || animate) {
                    getClipLottie(holder).playAnimation();
                }
                getClipLottie(holder).setVisibility(View.VISIBLE);
                getTitle(holder).setTextColor(0xFFD0021B);
            }
        } else {
            if (getClipLottie(holder) != null) {
                getClipLottie(holder).cancelAnimation();
                getClipLottie(holder).setVisibility(View.GONE);
                getTitle(holder).setTextColor(0xFFFFFFFF);
            }
        }

        // The listener is looked up when the click happens, not when the card is bound, so
        // setListener calls made after binding still take effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (getListener(ShortMovieAdapter.this) != null) {
                    getListener(ShortMovieAdapter.this).onItemClick(movie);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // On focus, the focus image and focus tip are shown and the title and slogan get a 10 dp
        // left padding; on blur, all of this is undone and the full title text is restored,
        // replacing any shortened text from ellipsizeTitle.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getFocusImage(holder).setVisibility(View.VISIBLE);
                    getTip(holder).setVisibility(View.GONE);
                    getTipFocus(holder).setVisibility(View.VISIBLE);
                    int paddingLeft = DensityUtils.dpToPx(context, 10);
                    getTitle(holder).setPadding(paddingLeft, 0, 0,0);
                    getSlogan(holder).setPadding(paddingLeft, 0, 0,0);
                    // Shortening is posted so it runs after the current focus handling, once the
                    // padding change has been applied to the title.
                    getTitle(holder).post(() -> ellipsizeTitle(holder, movie));
                } else {
                    getTitle(holder).setText(movie.title);
                    getTip(holder).setVisibility(View.VISIBLE);
                    getTipFocus(holder).setVisibility(View.GONE);
                    getFocusImage(holder).setVisibility(View.GONE);
                    getTitle(holder).setPadding(0,0,0,0);
                    getSlogan(holder).setPadding(0,0,0,0);
                }
                com.github.norderel.android.aimee.app.util.AnimationHelper.animateScaleBounce(v, hasFocus);
                com.github.norderel.android.aimee.app.util.AnimationHelper.setPressedScale(getCardImage(holder), hasFocus);
            }
        });

        // With no key listener set, any listener the recycled view already carries is left in
        // place.
        if (keyListener != null) {
            holder.itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Measures the title with the title view's own paint, so the 22-character limit follows the
     * current font and text size.
     */
    private static void ellipsizeTitle(ShortMovieViewHolder holder, BaseMovie movie) {
        // 标题宽度超过22个全角字符宽度时，截短并显示省略号
        String title1 = "。";
        // The full-width "。" serves as the unit width; for example, if it measures 20 px and the
        // title 460 px, the ratio 23 is over 22, so the text is cut to fit 440 px with an ending
        // ellipsis, while a 440 px title (ratio 22) is left as it is.
        float titleWidth = getTitle(holder).getPaint().measureText(movie.title);
        float titleWidth1 = getTitle(holder).getPaint().measureText(title1);
        if ((titleWidth / titleWidth1) > 22) {
            String textTitle = (String) TextUtils.ellipsize(movie.title, getTitle(holder).getPaint(),
                    getTitle(holder).getPaint().measureText(movie.title) - 20, TextUtils.TruncateAt.END);
            getTitle(holder).setText(textTitle);
        }
    }

    /**
     * An empty payload list means a full bind; otherwise only the first payload is read as a
     * Bundle, and "key_select" (false when absent) chooses between starting the looped marker and
     * hiding it.
     */
    public void bindPayload(@NonNull ShortMovieViewHolder holder, final int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindMovie(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle != null) {
                if (bundle.getBoolean("key_select")) {
                    if (getClipLottie(holder) != null) {
                        getClipLottie(holder).cancelAnimation();
                        getClipLottie(holder).setAnimation("tv/data_red.json");
                        getClipLottie(holder).loop(true);
                        if (AppConfig.autoPlay || animate) {
                            getClipLottie(holder).playAnimation();
                        }
                        getClipLottie(holder).setVisibility(View.VISIBLE);
                        getTitle(holder).setTextColor(0xFFD0021B);
                    }
                } else {
                    if (getClipLottie(holder) != null) {
                        getClipLottie(holder).cancelAnimation();
                        getClipLottie(holder).setVisibility(View.GONE);
                        getTitle(holder).setTextColor(0xFFFFFFFF);
                    }
                }
            }
        }
    }

    /**
     * Inflates item_movie_short_info without attaching it, because RecyclerView attaches the view
     * itself.
     */
    @NonNull
    @Override
    public ShortMovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShortMovieViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_short_info, parent, false));
    }

    /**
     * Ids equal positions, so they identify slots in the list rather than movies.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The count follows the movies list directly, so the list must not change without a matching
     * notify call.
     */
    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Returns false when no view is recorded for the vid, for example when its card was never
     * bound or its view was rebound to another vid. Otherwise it returns the result of
     * View.requestFocus on the recorded view.
     */
    public boolean requestFocusByVid(String vid) {
        GLog.infoDetail("vid:" + vid + " views.get(vid):" + viewsByVid.get(vid));
        if (viewsByVid.get(vid) != null) {
            return viewsByVid.get(vid).requestFocus();
        }

        return false;
    }

    public void setListener(ShortItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor used by the anonymous click listener to read the adapter's current listener.
     */
    public static ShortItemClickListener getListener(ShortMovieAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Affects only cards bound after this call; views already on screen keep their earlier key
     * listener until they are rebound.
     */
    public void setKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Tags the row for NBS instrumentation, then does a full bind; the cast assumes the holder
     * came from this adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindMovie((ShortMovieViewHolder) holder, position);
    }

    /**
     * Partial-update entry point; it goes through bindPayload, which does a full bind when the
     * payload list is empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindPayload((ShortMovieViewHolder) holder, position, list);
    }
}
