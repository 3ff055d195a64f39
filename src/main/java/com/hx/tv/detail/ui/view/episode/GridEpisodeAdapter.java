/*
 * Binds the grid of episode-number cells, where each cell shows an episode number, an optional
 * superscript badge, and a looping Lottie indicator on the episode flagged isSelect. RecyclerView
 * enters through the payload overload of onBindViewHolder. An empty payload list leads to bindItem
 * for a full bind. A Bundle payload leads to bindPartial, which only restyles the selection from
 * its "key_select" flag. Focus changes go through onItemFocus, which reports gained focus to
 * focusListener, records currentPage and lastFocusPosition, and switches the indicator between the
 * white (focused) and red (unfocused) assets. Positions at or past episodes.size() become
 * invisible, unfocusable placeholder cells.
 */
package com.hx.tv.detail.ui.view.episode;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hx.tv.detail.R;
import com.hx.tv.player.EpCollectionInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.tv.AppConfig;

import java.util.List;

@NBSInstrumented
public class GridEpisodeAdapter extends EpisodeChildrenAdapter {

    /**
     * Holds the parent passed to the most recent onCreateViewHolder call.
     */
    private ViewGroup parentGroup;
    /**
     * When true, the root container gets the quick_menu_item background and the indicator
     * animation plays even when AppConfig.autoPlay is false.
     */
    private boolean quickMenu;


    public GridEpisodeAdapter(Context context, List<EpCollectionInfo> packages, boolean quickMenu) {
        super(context, packages);
        this.quickMenu = quickMenu;
    }


    /**
     * The position is the one captured when the cell was bound, so it is not re-read from the
     * holder. The listener call sits between the instrumentation enter and exit hooks.
     */
    private void onItemClick(int position, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        clickListener.onItemClick(view, position);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Runs from a 100 ms postDelayed in onItemFocus, after the asset, looping and visibility have
     * already been set.
     */
    private static void playSelectedLottie(GridViewHolder holder) {
        holder.playLottie.playAnimation();
    }

    private static void playDeselectedLottie(GridViewHolder holder) {
        holder.playLottie.playAnimation();
    }

    /**
     * The style depends on the isSelect value captured at bind time. Losing focus only restyles
     * the cell and does not notify focusListener or touch currentPage.
     */
    private void onItemFocus(int position, EpCollectionInfo episodePackage, GridViewHolder holder, View itemView, boolean hasFocus) {
        if (hasFocus) {
            if (focusListener != null) {
                focusListener.onItemFocusChange(itemView, position, hasFocus);
            }
            currentPage = position;
            lastFocusPosition = position;
        }

        if (episodePackage.isSelect) {
            holder.numberText.getPaint().setFakeBoldText(true);
            if (hasFocus) {
                holder.numberText.setTextColor(Color.WHITE);
                // The view is hidden while the white asset is loaded and looping is set, then
                // shown again before the delayed start.
                holder.playLottie.setVisibility(View.GONE);
                holder.playLottie.setAnimation("tv/data_white.json");
                holder.playLottie.loop(true);
                holder.playLottie.setVisibility(View.VISIBLE);

                // The animation starts only after 100 ms, and only when autoPlay or quickMenu is
                // on. Otherwise the loaded asset is shown without playing.
                if (AppConfig.autoPlay || quickMenu) {
                    holder.playLottie.postDelayed(()-> playSelectedLottie(holder), 100);
                }
            } else {
                holder.playLottie.setVisibility(View.GONE);
                holder.playLottie.setAnimation("tv/data_red.json");
                holder.playLottie.loop(true);

                if (AppConfig.autoPlay || quickMenu) {
                    holder.playLottie.postDelayed(()-> playDeselectedLottie(holder), 100);
                }
                holder.playLottie.setVisibility(View.VISIBLE);
                holder.numberText.setTextColor(0xffd0021b);
            }
        } else {
            // A cell that is not selected gets normal-weight white text, and its indicator is
            // stopped and removed from layout.
            holder.numberText.getPaint().setFakeBoldText(false);
            holder.numberText.setTextColor(0xffffffff);
            holder.playLottie.cancelAnimation();
            holder.playLottie.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only by direct calls, because RecyclerView binds through the payload overload below,
     * which reaches bindItem when payloads are empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem((GridViewHolder) holder, position);
    }

    /**
     * The base bind runs first. For example, with episodes.size() = 10, position 11 takes the
     * placeholder branch and position 9 is filled with data.
     */
    public void bindItem(GridViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position < episodes.size()) {
            EpCollectionInfo episodePackage = (EpCollectionInfo) episodes.get(position);
            holder.numberText.setText(episodePackage.ep_part_num);


            // The badge is shown only when ep_part_subscript is non-empty.
            if (TextUtils.isEmpty(episodePackage.ep_part_subscript)) {
                holder.superscriptText.setVisibility(View.GONE);
            } else {
                holder.superscriptText.setVisibility(View.VISIBLE);
                holder.superscriptText.setText(episodePackage.ep_part_subscript);
            }
            // ep_part_subs "1", "2" and "4" give the vip background. Any other value, including
            // null and "3", gives grey. The background is set even when the badge is hidden.
            if (TextUtils.equals(episodePackage.ep_part_subs, "1")) {
                holder.superscriptText.setBackgroundResource(R.drawable.detail_part_subscript_vip);
            } else if (TextUtils.equals(episodePackage.ep_part_subs, "2")) {
                holder.superscriptText.setBackgroundResource(R.drawable.detail_part_subscript_vip);
            } else if (TextUtils.equals(episodePackage.ep_part_subs, "4")) {
                holder.superscriptText.setBackgroundResource(R.drawable.detail_part_subscript_vip);
            } else {
                holder.superscriptText.setBackgroundResource(R.drawable.detail_part_subscript_grey);
            }



            // Holders are recycled, so a holder last bound as a placeholder may still be invisible
            // and unfocusable. The selected state is cleared here and then reapplied from
            // groupPositions at the end.
            holder.itemView.setFocusable(true);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setSelected(false);


            // playingIndex ends up as the most recently bound selected position.
            if (episodePackage.isSelect) {
                playingIndex = position;
            }

            // Applies the same white/red styling as onItemFocus, but it starts at once with no
            // delay and uses the item's current focus.
            if (episodePackage.isSelect) {
                if (holder.itemView.hasFocus()) {
                    holder.numberText.setTextColor(Color.WHITE);
                    holder.playLottie.cancelAnimation();
                    holder.playLottie.setAnimation("tv/data_white.json");
                    holder.playLottie.loop(true);
                    if (AppConfig.autoPlay || quickMenu) {
                        holder.playLottie.playAnimation();
                    }
                    holder.playLottie.setVisibility(View.VISIBLE);
                } else {
                    holder.playLottie.cancelAnimation();
                    holder.playLottie.setAnimation("tv/data_red.json");
                    holder.playLottie.loop(true);
                    if (AppConfig.autoPlay || quickMenu) {
                        holder.playLottie.playAnimation();
                    }
                    holder.playLottie.setVisibility(View.VISIBLE);
                    holder.numberText.setTextColor(0xffd0021b);
                }
            } else {
                holder.numberText.getPaint().setFakeBoldText(false);
                holder.numberText.setTextColor(0xffffffff);
                holder.playLottie.cancelAnimation();
                holder.playLottie.setVisibility(View.GONE);
            }

            // Both lambdas capture position and episodePackage, so a moved item reports its old
            // position until it is rebound.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> onItemFocus(position, episodePackage, holder, view, hasFocus));

            // Membership in groupPositions marks the view as selected, which is separate from the
            // isSelect playing indicator.
            if (groupPositions != null && groupPositions.contains(position)) {
                holder.itemView.setSelected(true);
            }
        } else {
            // A placeholder cell takes its width from focusIndex. INVISIBLE keeps the cell's
            // layout space, and making it unfocusable lets D-pad navigation skip it.
            holder.numberText.setText("");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = focusIndex;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setFocusable(false);
        }


    }



    /**
     * With empty payloads this does a full bind. Otherwise only the first payload is used, and it
     * must be a Bundle holding "key_select", since that value is unboxed to boolean.
     */
    public void bindPartial(@NonNull GridViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            boolean select = (boolean) bundle.get("key_select");
            if (select) {
                // Unlike the focus path, a selection here also marks the view as selected and
                // updates playingIndex.
                holder.itemView.setSelected(true);
                playingIndex = position;
                if (holder.itemView.hasFocus()) {
                    holder.numberText.setTextColor(Color.WHITE);
                    holder.playLottie.cancelAnimation();
                    holder.playLottie.setAnimation("tv/data_white.json");
                    holder.playLottie.loop(true);
                    if (AppConfig.autoPlay || quickMenu) {
                        holder.playLottie.playAnimation();
                    }
                    holder.playLottie.setVisibility(View.VISIBLE);
                } else {
                    holder.playLottie.cancelAnimation();
                    holder.playLottie.setAnimation("tv/data_red.json");
                    holder.playLottie.loop(true);
                    if (AppConfig.autoPlay || quickMenu) {
                        holder.playLottie.playAnimation();
                    }
                    holder.playLottie.setVisibility(View.VISIBLE);
                    holder.numberText.setTextColor(0xffd0021b);
                }
            } else {
                holder.itemView.setSelected(false);
                holder.numberText.getPaint().setFakeBoldText(false);
                holder.numberText.setTextColor(0xffffffff);
                holder.playLottie.cancelAnimation();
                holder.playLottie.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates child_item with the parent's layout params but does not attach it, because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
        GridViewHolder mVH = new GridViewHolder(view);
        parentGroup = parent;
        // Only the root container's background changes here. The item view's own background is set
        // in the holder constructor.
        if(quickMenu) {
            mVH.rootContainer.setBackgroundResource(R.drawable.quick_menu_item);
        }
        return mVH;
    }

    /**
     * Caches the number, badge, indicator and root views once per holder, and gives every item
     * view the detail_part_item background.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootContainer;
        private TextView numberText;
        private LottieAnimationView playLottie;
        private TextView superscriptText;

        public GridViewHolder(View itemView) {
            super(itemView);
            rootContainer = itemView.findViewById(R.id.root_container);
            numberText = itemView.findViewById(R.id.number);
            playLottie = itemView.findViewById(R.id.play_lottie);
            superscriptText = itemView.findViewById(R.id.superscript);
            itemView.setBackgroundResource(R.drawable.detail_part_item);
        }
    }

    /**
     * Entry point for every RecyclerView bind. It tags the row for instrumentation and then
     * delegates to bindPartial.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindPartial((GridViewHolder) holder, position, payloads);
    }
}
