/*
 * Renders each movie in the adapter's movies list as a fixed-size 372×109 dp card with an image, a
 * title, a tip, a tag row and a looping Lottie marker for the selected item. onCreateViewHolder
 * inflates the card and LongMovieViewHolder looks up its child views once. bindMovie then fills
 * those views from the BaseMovie at the position, choosing the title layout by the movie's vtype,
 * and attaches click and focus listeners. When RecyclerView passes a non-empty payload,
 * bindPayload updates only the selection visuals and leaves the rest of the card as it is. Clicks
 * go to the optional LongItemClickListener.
 */
package com.hx.tv.detail.ui.adapter;

import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getClipLottie;
import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getSlogan;
import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getTagLayout;
import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getTip;
import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getTipFocus;
import static com.hx.tv.detail.ui.adapter.LongMovieAdapter.LongMovieViewHolder.getTitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import app.movie.adapter.MovieBaseAdapter;
import app.tv.AppConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.common.R;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.ui.view.HxTextViewMedium;
import com.hx.tv.common.ui.view.HxTextViewNormal;
import com.hx.tv.common.util.GLog;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.TagInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 长视频&正片本身，展示图片
 */
@NBSInstrumented
public class LongMovieAdapter extends MovieBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Context kept by this class and used for the title's top margin and line spacing; the card
     * size and tags use the inherited context instead.
     */
    private Context context3;
    /**
     * When true, the selected card's Lottie animation plays even if AppConfig.autoPlay is off;
     * otherwise it is shown but not started.
     */
    private boolean animate = false;
    /**
     * May be null; handleClick checks it before each call.
     */
    private LongItemClickListener listener;

    /**
     * Receives the BaseMovie that was bound to the card when it is clicked.
     */
    public interface LongItemClickListener {
        void onItemClick(BaseMovie movie);
    }

    /**
     * Holds the card's child views, looked up once per inflated item so that rebinding does not
     * search the view tree again; the static getters are imported at the top of the file and used
     * by the adapter's binding code.
     */
    public static class LongMovieViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardContainer;
        public HxImageView cardImage;
        private ImageView playImage;
        private LinearLayout tagLayout;
        private HxTextViewNormal tip;
        private HxTextViewNormal tipFocus;
        private HxTextViewMedium title;
        private HxTextViewNormal slogan;
        private LottieAnimationView clipLottie;

        public LongMovieViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(com.hx.tv.detail.R.id.card_image);
            cardImage = itemView.findViewById(com.hx.tv.detail.R.id.card_image_normal);
            playImage = itemView.findViewById(com.hx.tv.detail.R.id.play_image);
            tagLayout = itemView.findViewById(com.hx.tv.detail.R.id.tag_layout);
            tip = itemView.findViewById(com.hx.tv.detail.R.id.tip);
            tipFocus = itemView.findViewById(com.hx.tv.detail.R.id.tip_focus);
            title = itemView.findViewById(com.hx.tv.detail.R.id.title);
            slogan = itemView.findViewById(com.hx.tv.detail.R.id.slogan);
            clipLottie = itemView.findViewById(com.hx.tv.detail.R.id.clip_lottie);
        }

        public static HxTextViewMedium getTitle(LongMovieViewHolder holder) {
            return holder.title;
        }

        public static HxTextViewNormal getTip(LongMovieViewHolder holder) {
            return holder.tip;
        }

        public static HxTextViewNormal getTipFocus(LongMovieViewHolder holder) {
            return holder.tipFocus;
        }

        public static HxTextViewNormal getSlogan(LongMovieViewHolder holder) {
            return holder.slogan;
        }

        public static LinearLayout getTagLayout(LongMovieViewHolder holder) {
            return holder.tagLayout;
        }

        public static LottieAnimationView getClipLottie(LongMovieViewHolder holder) {
            return holder.clipLottie;
        }
    }

    /**
     * Uses the default animate = false, so the marker plays only when AppConfig.autoPlay is set.
     */
    public LongMovieAdapter(Context context) {
        super(context);
        this.context3 = context;
    }

    public LongMovieAdapter(Context context, boolean animate) {
        super(context);
        this.context3 = context;
        this.animate = animate;
    }

    /**
     * The NBS enter and exit calls bracket the click even when no listener is set, so every enter
     * has a matching exit.
     */
    private void handleClick(BaseMovie movie, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (this.listener != null) {
            this.listener.onItemClick(movie);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Focus swaps the plain tip for the focus tip and draws the border drawable; losing focus
     * restores the tip, and resource 0 removes the background. Both branches then run the scale
     * animations with the same flag.
     */
    private static void onFocusChanged(LongMovieViewHolder holder, View view, boolean b) {
        if (b) {
            getTip(holder).setVisibility(View.GONE);
            getTipFocus(holder).setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.border_color);
        } else {
            getTip(holder).setVisibility(View.VISIBLE);
            getTipFocus(holder).setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(0);
        }
        com.github.norderel.android.aimee.app.util.AnimationHelper.animateScaleBounce(view, b);
        com.github.norderel.android.aimee.app.util.AnimationHelper.setPressedScale(holder.cardImage, b);
    }

    /**
     * Linear scan that returns the first index whose vid equals the argument, or -1 for an empty
     * list or no match; for example, with vids [a, b, b], asking for b returns 1.
     */
    public int indexOfVid(String vid) {
        for (int i = 0; i < movies.size(); ++i) {
            if (movies.get(i).vid.equals(vid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Fully rebinds a possibly recycled holder, so every view the switch and the tag code touch is
     * reset or overwritten here. The item size is forced to 372×109 dp on each bind, whatever the
     * layout file says.
     */
    @SuppressLint("RtlHardcoded")
    public void bindMovie(@NonNull LongMovieViewHolder holder, final int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = AutoSizeUtils.dp2px(context, 372);
        lp.height = AutoSizeUtils.dp2px(context, 109);
        holder.itemView.setLayoutParams(lp);

        // Position must be a valid index into movies; no range check is made here.
        final BaseMovie movie = movies.get(position);

        getTitle(holder).setText(movie.title);
        loadImage(holder.cardImage, movie.pic);
        // Clears both tips, because only vtype "5" writes tip text and a recycled card could
        // otherwise show the previous movie's tip.
        getTip(holder).setText("");
        getTipFocus(holder).setText("");
        getTip(holder).setGravity(Gravity.RIGHT);
        getTipFocus(holder).setGravity(Gravity.LEFT);

        // vtype "1" shows the slogan under a single-line title; "5" shows showtips in both tip
        // views; "3" and "12" allow a three-line title with 7.5 dp extra spacing and an end
        // ellipsis; anything else hides the slogan and allows three lines.
        switch (movie.vtype) {
            case "1":
                // The params variable is declared in this case but stays in scope for the later
                // cases, which assign it again; topMargin is changed on the title's existing
                // layout params object.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getTitle(holder).getLayoutParams();
                params.topMargin = AutoSizeUtils.dp2px(context3, 15);
                getSlogan(holder).setVisibility(View.VISIBLE);
                getSlogan(holder).setText(movie.slogan);
                getTitle(holder).setMaxLines(1);
                getTitle(holder).setSingleLine(true);
                break;
            case "5":
                params = (RelativeLayout.LayoutParams) getTitle(holder).getLayoutParams();
                params.topMargin = AutoSizeUtils.dp2px(context3, 15);
                getSlogan(holder).setVisibility(View.GONE);
                getTitle(holder).setMaxLines(1);
                getTitle(holder).setSingleLine(true);
                getTip(holder).setText(movie.showtips);
                getTipFocus(holder).setText(movie.showtips);
                getTip(holder).setVisibility(View.VISIBLE);
                getTipFocus(holder).setVisibility(View.GONE);
                break;
            case "3":
            case "12":
                params = (RelativeLayout.LayoutParams) getTitle(holder).getLayoutParams();
                params.topMargin = AutoSizeUtils.dp2px(context3, 15);
                getSlogan(holder).setVisibility(View.GONE);
                getTitle(holder).setIncludeFontPadding(false);
                getTitle(holder).setLineSpacing(AutoSizeUtils.dp2px(context3, 7.5f), 1.0f);
                getTitle(holder).setSingleLine(false);
                getTitle(holder).setMaxLines(3);
                getTitle(holder).setEllipsize(TextUtils.TruncateAt.END);
                break;
            // The default branch leaves the title's top margin and spacing as they already are on
            // this view.
            default:
                getSlogan(holder).setVisibility(View.GONE);
                getTitle(holder).setSingleLine(false);
                getTitle(holder).setMaxLines(3);
                break;
        }

        // Old tags are removed first so that tags from a previous bind do not build up on a
        // recycled card.
        getTagLayout(holder).removeAllViews();
        // One LayoutParams instance with a 2 dp right margin is shared by every tag view added
        // below.
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpp.rightMargin = AutoSizeUtils.dp2px(context, 2);
        // vtype "1" always gets a single fixed tag built from these colors and text, and its
        // tag_list is ignored.
        if (movie.vtype.equals("1")) {
            // 如果是正片
            TagInfo tagInfo = new TagInfo();
            tagInfo.bg_color = "#D5BA93";
            tagInfo.t_color = "#ffffff";
            tagInfo.title = "正片";
            TextView textView = PlayDetailActivity.getMovieTag(context, tagInfo);
            if (textView != null) {
                textView.setLayoutParams(lpp);
                getTagLayout(holder).addView(textView);
            }
        } else {
            // For other types, null entries and entries for which getMovieTag returns null are
            // skipped, so the row may hold fewer views than tag_list has entries.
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
        }

        // cancelAnimation runs before setAnimation so a marker still playing from an earlier bind
        // stops before the looped asset is loaded again.
        if (movie.isSelect) {
            if (getClipLottie(holder) != null) {
                getClipLottie(holder).cancelAnimation();
                getClipLottie(holder).setAnimation("tv/data_red.json");
                getClipLottie(holder).loop(true);
                if (AppConfig.autoPlay || animate) {
                    getClipLottie(holder).playAnimation();
                }
                getClipLottie(holder).setVisibility(View.VISIBLE);
            }
            // The selected title uses this highlight color, and unselected titles use opaque
            // white; the title color is set whether or not the Lottie view exists.
            getTitle(holder).setTextColor(0xFFD0021B);
        } else {
            if (getClipLottie(holder) != null) {
                getClipLottie(holder).cancelAnimation();
                getClipLottie(holder).setVisibility(View.GONE);
            }
            getTitle(holder).setTextColor(0xFFFFFFFF);
        }

        // Listeners are replaced on every bind so that they capture this position's movie and not
        // the one the recycled view showed before.
        holder.itemView.setOnClickListener(v -> handleClick(movie, v));
        holder.itemView.setOnFocusChangeListener((v, b) -> onFocusChanged(holder, v, b));
    }

    /**
     * An empty payload list means a full bind. Otherwise only the first payload is read, as a
     * Bundle, and only the marker and title color change. A missing "key_select" reads as false
     * through Bundle.getBoolean, which gives the unselected look.
     */
    public void bindPayload(@NonNull LongMovieViewHolder holder, final int position, @NonNull List<Object> payloads) {
        GLog.infoDetail("payloads:" + payloads.size());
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
                    }
                    getTitle(holder).setTextColor(0xFFD0021B);
                } else {
                    if (getClipLottie(holder) != null) {
                        getClipLottie(holder).cancelAnimation();
                        getClipLottie(holder).setVisibility(View.GONE);
                    }
                    getTitle(holder).setTextColor(0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * Inflates item_movie_long_info without attaching it, because RecyclerView adds the view to
     * the parent itself.
     */
    @NonNull
    @Override
    public LongMovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LongMovieViewHolder(LayoutInflater.from(context).inflate(com.hx.tv.detail.R.layout.item_movie_long_info, parent, false));
    }

    /**
     * Item ids equal positions, so an id follows the slot in the list and not the movie in it.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public void setListener(LongItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tags the row for NBS instrumentation and then does a full bind; the cast assumes every
     * holder comes from this adapter's onCreateViewHolder.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindMovie((LongMovieViewHolder) holder, position);
    }

    /**
     * Payload variant, called by RecyclerView for partial updates; it goes through bindPayload,
     * which falls back to a full bind when the list is empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindPayload((LongMovieViewHolder) holder, position, list);
    }
}
