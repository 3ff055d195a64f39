/*
 * Binds horizontal episode cards, each showing a rounded thumbnail, a "第N集：title" line trimmed to
 * a width limit, an optional subscription tag built by PlayDetailActivity.getMovieTag, and a red
 * looping Lottie indicator for the episode flagged isSelect. The compact flag picks smaller card
 * and image sizes, raises the title limit from 21 to 27 units, and plays the indicator even when
 * AppConfig.autoPlay is off. RecyclerView reaches bindPartial, which does a full bindItem on empty
 * payloads or only toggles the indicator from a "key_select" Bundle. Click and focus handlers read
 * the holder's binding position when the event fires. On focus the card shows its focus background
 * and border and runs scale animations.
 */
package com.hx.tv.detail.ui.view.episode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.ui.view.HxTextViewMedium;
import com.hx.tv.common.ui.view.HxTextViewNormal;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.detail.R;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.player.EpCollectionInfo;
import com.hx.tv.player.TagInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.jetbrains.annotations.NotNull;

import app.tv.AppConfig;
import coil.transform.RoundedCornersTransformation;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@NBSInstrumented
public class LongEpisodeAdapter extends EpisodeChildrenAdapter {

    /**
     * When true, this flag shrinks the item and image sizes, sets a 3dp title top margin, raises
     * the title limit to 27 units, and starts the indicator regardless of AppConfig.autoPlay.
     */
    private boolean compact;

    public LongEpisodeAdapter(Context context, List<EpCollectionInfo> packages, boolean compact) {
        super(context, packages);
        this.compact = compact;
    }

    // Trims the title when it is wider than the allowed number of full-width characters.
    private void ellipsizeTitle(LongViewHolder holder, String content) {
        // The default limit is 21 full-width character widths, and compact cards allow 27.
        int maxNameLen = 21;
        if (compact) {
            maxNameLen = 27;
        }

        // The width of a full-width '。' is the unit, so the limit counts full-width characters.
        // For example, with '。' at 15px, a 400px title measures about 26.7 units. That is over 21,
        // so the title is cut to fit 21 units (315px) with an end ellipsis.
        if (TextUtils.equals(content, holder.titleText.getText())
                && holder.titleText.getPaint().measureText(content) / holder.titleText.getPaint().measureText("。") > maxNameLen) {
            // Runs only while the view still shows content, so a holder rebound to another episode
            // before this posted call runs keeps its new title.
            String name = TextUtils.ellipsize(content, holder.titleText.getPaint(), maxNameLen * holder.titleText.getPaint().measureText("。"), TextUtils.TruncateAt.END).toString();
            holder.titleText.setText(name);
        }
    }

    /**
     * Posted from bindItem, so it runs after the tag's LinearLayout params are set there. It
     * changes those params in place to wrap content and adds 4dp horizontal and 1dp vertical
     * padding.
     */
    private void applyTagPadding(TextView textView) {
        textView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        textView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        textView.setPadding(AutoSizeUtils.dp2px(context, 4), AutoSizeUtils.dp2px(context, 1), AutoSizeUtils.dp2px(context, 4), AutoSizeUtils.dp2px(context, 1));
    }


    /**
     * The position is read when the click happens, so it follows moves without a rebind.
     * RecyclerView returns NO_POSITION (-1) while the holder is being removed.
     */
    private void onItemClick(LongViewHolder holder, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (clickListener != null) {
            clickListener.onItemClick(view, holder.getBindingAdapterPosition());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Gaining focus updates currentPage, shows the focus background, notifies the listener and
     * sets the border drawable. Losing focus hides the background and clears it with 0. Both scale
     * animations run in either direction with hasFocus.
     */
    private void onItemFocus(LongViewHolder holder, View view, boolean hasFocus) {
        if (hasFocus) {
            currentPage = holder.getBindingAdapterPosition();
            holder.focusBgImage.setVisibility(View.VISIBLE);
            if (focusListener != null) {
                focusListener.onItemFocusChange(view, holder.getBindingAdapterPosition(), true);
            }
            holder.itemView.setBackgroundResource(R.drawable.border_color);
        } else {
            holder.focusBgImage.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(0);
        }
        com.github.norderel.android.aimee.app.util.AnimationHelper.animateScaleBounce(view, hasFocus);
        com.github.norderel.android.aimee.app.util.AnimationHelper.setPressedScale(holder.cardImage, hasFocus);
    }


    @NotNull
    @Override
    public LongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_long_info, parent, false);
        LongViewHolder longViewHolder = new LongViewHolder(view);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) longViewHolder.itemView.getLayoutParams();
        layoutParams.width = AutoSizeUtils.dp2px(context, 305);
        layoutParams.height = AutoSizeUtils.dp2px(context, compact ? 80 : 96);
        longViewHolder.itemView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams params = longViewHolder.cardImageContainer.getLayoutParams();
        params.width = AutoSizeUtils.dp2px(context, compact ? 140 : 163);
        params.height = AutoSizeUtils.dp2px(context, compact ? 80 : 92);

        // Only the title's top margin changes, to 3dp; its other margins are kept.
        if (compact) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) longViewHolder.titleText.getLayoutParams();
            params1.setMargins(params1.leftMargin, AutoSizeUtils.dp2px(context, 3), params1.rightMargin, params1.bottomMargin);
        }
        return longViewHolder;
    }

    /**
     * Reached only by direct calls, because RecyclerView binds through the payload overload, which
     * reaches bindItem when payloads are empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem((LongViewHolder) holder, position);
    }

    /**
     * Builds a new transformation on each call, with a 4dp radius on all four corners, using the
     * app context from Aimee rather than the adapter's context.
     */
    public RoundedCornersTransformation createCornerTransform() {
        return new RoundedCornersTransformation(AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 4),
                AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 4),
                AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 4),
                AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(), 4));
    }

    /**
     * cardImageContainer is looked up by R.id.card_image, while cardImage uses card_image_normal.
     * The slogan gets 12.5dp of extra line spacing with a 1.0 multiplier.
     */
    public class LongViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardImageContainer;
        private HxImageView cardImage;
        private HxImageView focusBgImage;
        private ImageView playImage;
        private LinearLayout tagLayout;
        private HxTextViewNormal tipText;
        private HxTextViewMedium titleText;
        private HxTextViewNormal sloganText;
        private LottieAnimationView clipLottie;

        public LongViewHolder(View itemView) {
            super(itemView);
            cardImageContainer = itemView.findViewById(R.id.card_image);
            cardImage = itemView.findViewById(R.id.card_image_normal);
            focusBgImage = itemView.findViewById(R.id.item_long_info_bg_focus);
            playImage = itemView.findViewById(R.id.play_image);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            tipText = itemView.findViewById(R.id.tip);
            titleText = itemView.findViewById(R.id.title);
            sloganText = itemView.findViewById(R.id.slogan);
            sloganText.setLineSpacing(AutoSizeUtils.dp2px(itemView.getContext(), 12.5f), 1.0f);
            clipLottie = itemView.findViewById(R.id.clip_lottie);
        }
    }

    /**
     * Full bind. Positions at or beyond episodes.size() are filler cells: they keep their slot but
     * are invisible and unfocusable, so D-pad navigation skips them.
     */
    public void bindItem(LongViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        // Tags are cleared on every bind so that a recycled holder does not keep tags from its
        // earlier episodes.
        holder.tagLayout.removeAllViews();
        if (position < episodes.size()) {
            // A placeholder bind may have left this holder invisible and unfocusable, so both are
            // restored here.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setFocusable(true);
            EpCollectionInfo episodePackage = (EpCollectionInfo) episodes.get(position);
            // For example, ep_part_num "3" and ep_part_title "Pilot" give "第3集：Pilot".
            String content = "第" + episodePackage.ep_part_num + "集：" + episodePackage.ep_part_title;
            holder.titleText.setText(content);
            holder.titleText.setTextSize(15);
            holder.titleText.setMaxLines(3);
            holder.titleText.getPaint().setAntiAlias(true);

            // The trim is deferred to the view's message queue, and its own check skips the trim
            // if the holder was rebound in the meantime.
            holder.titleText.post(() -> ellipsizeTitle(holder, content));

            // A tag is built only when ep_part_subs is non-null, non-empty and not "0". Values
            // "1", "2" and "4" give #B22020 and "3" gives #999999. Any other value leaves
            // TagInfo's bg_color as it was. The text is white and comes from ep_part_subscript, or
            // is empty.
            if (episodePackage.ep_part_subs != null && !episodePackage.ep_part_subs.isEmpty() && !"0".equals(episodePackage.ep_part_subs)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = AutoSizeUtils.dp2px(context, 2);
                TagInfo tagInfo = new TagInfo();
                if ("1".equals(episodePackage.ep_part_subs) || "2".equals(episodePackage.ep_part_subs) || "4".equals(episodePackage.ep_part_subs)) {
                    tagInfo.bg_color = "#B22020";
                } else if ("3".equals(episodePackage.ep_part_subs)) {
                    tagInfo.bg_color = "#999999";
                }
                if (TextUtils.isEmpty(episodePackage.ep_part_subscript)) {
                    tagInfo.title = "";
                } else {
                    tagInfo.title = episodePackage.ep_part_subscript;
                }
                tagInfo.t_color = "#ffffff";
                // getMovieTag can return null, so each later step checks for a view before using
                // it.
                TextView textView = PlayDetailActivity.getMovieTag(context, tagInfo);
                if (null != textView) {
                    textView.post(()-> applyTagPadding(textView));
                }
                if (null != textView) {
                    // Sets the text to 12sp for "1" and 10sp for "2" to "4". Other values keep the
                    // size getMovieTag gave. The switch input is never null because of the check
                    // above.
                    switch (episodePackage.ep_part_subs) {
                        case "1":
                            textView.setTextSize(12f);
                            break;
                        case "2":
                        case "3":
                        case "4":
                            textView.setTextSize(10f);
                            break;
                    }
                }
                if (null != textView) {
                    textView.setText(tagInfo.title);
                    textView.setLayoutParams(layoutParams);
                    holder.tagLayout.addView(textView);
                }
            }

            // Takes the holder's binding position rather than the position parameter.
            if (episodePackage.isSelect) {
                playingIndex = holder.getBindingAdapterPosition();
            }


            // Skipped entirely, including the title colour, when the layout has no clip_lottie
            // view. The indicator plays only when autoPlay or compact is on.
            if (episodePackage.isSelect) {
               if (holder.clipLottie != null) {
                   holder.clipLottie.cancelAnimation();
                   holder.clipLottie.setAnimation("tv/data_red.json");
                   holder.clipLottie.loop(true);
                   if (AppConfig.autoPlay || compact) {
                       holder.clipLottie.playAnimation();
                   }
                   holder.clipLottie.setVisibility(View.VISIBLE);
                   holder.titleText.setTextColor(0xffd0021b);
               }
            } else {
               if (holder.clipLottie != null) {
                   holder.clipLottie.cancelAnimation();
                   holder.clipLottie.setVisibility(View.GONE);
                   holder.titleText.setTextColor(0xffffffff);
               }
            }
            // Both handlers read the position when the event fires instead of capturing it at bind
            // time.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> onItemFocus(holder, view, hasFocus));

            // The image is requested at 140x80dp when compact, or otherwise at the
            // movie_item_card_image_tv_width and height dimensions, with the 4dp rounded corners.
            ImageLoadHelper.Companion imageLoadHelper = ImageLoadHelper.Companion;
            imageLoadHelper.displayImage(holder.cardImage, episodePackage.ep_part_pic, imageLoadHelper.getDefaultOptions(), createCornerTransform(),
                    compact ? AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(),140) : com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_width),
                    compact ? AutoSizeUtils.dp2px(com.github.norderel.android.aimee.Aimee.getAppContext(),80) : com.github.norderel.android.aimee.Aimee.getAppContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_tv_height)
                    , null, null);
        } else {
            // A placeholder keeps its layout space but cannot take focus. Its title and image are
            // left from earlier binds but hidden, while tags were already cleared above.
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setFocusable(false);
        }
    }


    /**
     * With empty payloads this does a full bind. Otherwise only the first payload is read, and a
     * null Bundle changes nothing. getBoolean returns false for a missing "key_select", which
     * deselects the card. This path leaves playingIndex and the view's selected state unchanged.
     */
    public void bindPartial(@NonNull LongViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (null != bundle) {
                if (bundle.getBoolean("key_select")) {
                    if (holder.clipLottie != null) {
                        holder.clipLottie.cancelAnimation();
                        holder.clipLottie.setAnimation("tv/data_red.json");
                        holder.clipLottie.loop(true);
                        if (AppConfig.autoPlay || compact) {
                            holder.clipLottie.playAnimation();
                        }
                        holder.clipLottie.setVisibility(View.VISIBLE);
                        holder.titleText.setTextColor(0xffd0021b);
                    }
                } else {
                    if (holder.clipLottie != null) {
                        holder.clipLottie.cancelAnimation();
                        holder.clipLottie.setVisibility(View.GONE);
                        holder.titleText.setTextColor(0xffffffff);
                    }
                }
            }
        }
    }

    /**
     * Entry point for every RecyclerView bind. It tags the row for instrumentation and then
     * delegates to bindPartial.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindPartial((LongViewHolder) holder, position, payloads);
    }
}
