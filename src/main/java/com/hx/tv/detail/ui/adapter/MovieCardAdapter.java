/*
 * Renders the inherited movies list as fixed-size cards for a RecyclerView and restyles each card
 * when it gains or loses focus. onCreateViewHolder inflates the card layout, and onBindViewHolder
 * tags the row for click instrumentation before handing off to bindMovieCard. bindMovieCard fills
 * the text, image, tip and tag views and attaches click, focus and key listeners to the card. A
 * click passes the bound movie to the listener from setMovieClickListener. The key listener is
 * attached only while binding, so setKeyListener affects a card only after that card is next
 * bound.
 */
package com.hx.tv.detail.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.ui.view.HxTextViewMedium;
import com.hx.tv.common.ui.view.HxTextViewNormal;
import com.hx.tv.detail.R;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.player.BaseMovie;
import com.hx.tv.player.TagInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;
import app.movie.adapter.MovieBaseAdapter;
import app.util.DensityUtils;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@NBSInstrumented
public class MovieCardAdapter extends MovieBaseAdapter<RecyclerView.ViewHolder> {
    private Context adapterContext;
    /**
     * May stay null, in which case a card click does nothing beyond the instrumentation calls.
     */
    private MovieClickListener movieClickListener;
    /**
     * Attached to each card during binding, and only when it is non-null at that moment.
     */
    private View.OnKeyListener keyListener;

    public MovieCardAdapter(Context context) {
        super(context);
        this.adapterContext = context;
    }

    /**
     * When focused, hides tip and shows tipFocus, indents title and slogan by 10dp, shows the
     * focus overlay and shrinks the text (title 15 to 14.6, slogan 12 to 11.6). When unfocused, it
     * undoes all of this. Losing focus makes tip visible even on cards whose bind step hid it, but
     * those cards have empty tip text. Both branches then animate the card scale and the image's
     * pressed scale.
     */
    private void applyFocusStyle(MovieCardViewHolder holder, View view, boolean hasFocus) {
        if (hasFocus) {
            MovieCardViewHolder.getTip(holder).setVisibility(View.GONE);
            MovieCardViewHolder.getTipFocus(holder).setVisibility(View.VISIBLE);
            int padding1 = DensityUtils.dpToPx(context, 10.0f);
            MovieCardViewHolder.getTitle(holder).setPadding(padding1, 0, 0, 0);
            MovieCardViewHolder.getSlogan(holder).setPadding(padding1, 0, 0, 0);
            MovieCardViewHolder.getFocusForeground(holder).setVisibility(View.VISIBLE);
            MovieCardViewHolder.getTitle(holder).setTextSize(14.6f);
            MovieCardViewHolder.getSlogan(holder).setTextSize(11.6f);
        } else {
            MovieCardViewHolder.getTip(holder).setVisibility(View.VISIBLE);
            MovieCardViewHolder.getTipFocus(holder).setVisibility(View.GONE);
            MovieCardViewHolder.getTitle(holder).setPadding(0, 0, 0, 0);
            MovieCardViewHolder.getSlogan(holder).setPadding(0, 0, 0, 0);
            MovieCardViewHolder.getFocusForeground(holder).setVisibility(View.GONE);
            MovieCardViewHolder.getTitle(holder).setTextSize(15.0f);
            MovieCardViewHolder.getSlogan(holder).setTextSize(12.0f);
        }
        com.github.norderel.android.aimee.app.util.AnimationHelper.animateScaleBounce(view, hasFocus);
        com.github.norderel.android.aimee.app.util.AnimationHelper.setPressedScale(MovieCardViewHolder.getCardImageNormal(holder), hasFocus);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the inherited movies list, so that list must be non-null
        // before the RecyclerView asks for it.
        return movies.size();
    }

    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * position must be a valid index into movies, and movie.vtype must be non-null because equals
     * is called on it. Every field is written on each bind because holders are reused and would
     * otherwise keep the previous movie's content.
     */
    public void bindMovieCard(@NonNull MovieCardViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The card size is forced to 192x163 dp whatever size the inflated layout declares.
        layoutParams.width = AutoSizeUtils.dp2px(context, 192);
        layoutParams.height = AutoSizeUtils.dp2px(context, 163);
        holder.itemView.setLayoutParams(layoutParams);
        final BaseMovie movie = movies.get(position);
        // An empty or null title is written as "" so that a reused holder does not show the
        // previous movie's title.
        if (!TextUtils.isEmpty(movie.title)) {
            MovieCardViewHolder.getTitle(holder).setText(movie.title);
        } else {
            MovieCardViewHolder.getTitle(holder).setText("");
        }
        if (!TextUtils.isEmpty(movie.slogan)) {
            MovieCardViewHolder.getSlogan(holder).setText(movie.slogan);
        } else {
            MovieCardViewHolder.getSlogan(holder).setText("");
        }
        loadImage(MovieCardViewHolder.getCardImageNormal(holder), movie.pic);
        // Both tip views are cleared and forced to one left-aligned line ending in an ellipsis
        // before the vtype check chooses their text.
        MovieCardViewHolder.getTip(holder).setText("");
        MovieCardViewHolder.getTip(holder).setSingleLine(true);
        MovieCardViewHolder.getTip(holder).setMaxLines(1);
        MovieCardViewHolder.getTip(holder).setEllipsize(TextUtils.TruncateAt.END);
        MovieCardViewHolder.getTip(holder).setGravity(Gravity.LEFT);
        MovieCardViewHolder.getTipFocus(holder).setText("");
        MovieCardViewHolder.getTipFocus(holder).setGravity(Gravity.LEFT);
        MovieCardViewHolder.getTipFocus(holder).setSingleLine(true);
        MovieCardViewHolder.getTipFocus(holder).setMaxLines(1);
        MovieCardViewHolder.getTipFocus(holder).setEllipsize(TextUtils.TruncateAt.END);
        // When vtype is "1" or "12", the tip is hidden and both texts stay empty. For any other
        // vtype, the tip is visible and shows showtips, or stays blank when showtips is empty. For
        // example, vtype "3" with showtips "HD" gives a visible tip reading "HD".
        if (movie.vtype.equals("1") || movie.vtype.equals("12")) {
            MovieCardViewHolder.getTip(holder).setText("");
            MovieCardViewHolder.getTip(holder).setVisibility(View.GONE);
            MovieCardViewHolder.getTipFocus(holder).setText("");
        } else {
            if (!TextUtils.isEmpty(movie.showtips)) {
                MovieCardViewHolder.getTip(holder).setText(movie.showtips);
                MovieCardViewHolder.getTipFocus(holder).setText(movie.showtips);
            }
            MovieCardViewHolder.getTip(holder).setVisibility(View.VISIBLE);
        }
        // tipFocus always starts hidden, and only applyFocusStyle shows it.
        MovieCardViewHolder.getTipFocus(holder).setVisibility(View.GONE);
        // Tag views from the holder's last bind are removed first, so tags never pile up across
        // reuses.
        MovieCardViewHolder.getTagLayout(holder).removeAllViews();
        List<TagInfo> tagInfos = movie.tag_list;
        if (tagInfos != null && !tagInfos.isEmpty()) {
            // One params object with a 2dp right margin is shared by every tag added in this bind.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.rightMargin = AutoSizeUtils.dp2px(context, 2);
            for (TagInfo tagInfo : movie.tag_list) {
                // Null entries are skipped, and so are tags for which getMovieTag returns null. A
                // list made only of such entries leaves the tag row empty.
                if (tagInfo == null) {
                    continue;
                }
                TextView movieTag = PlayDetailActivity.getMovieTag(context, tagInfo);
                if (movieTag == null) {
                    continue;
                }
                movieTag.setLayoutParams(layoutParams1);
                MovieCardViewHolder.getTagLayout(holder).addView(movieTag);
            }
        }
        // The listener captures the movie from this bind. A click therefore reports the movie the
        // card currently shows, and a null listener is checked at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (movieClickListener != null) {
                    movieClickListener.onMovieClick(movie);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Replaced on every bind so that the focus styling targets this holder.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> applyFocusStyle(holder, v, hasFocus));
        // When keyListener is null, setOnKeyListener is skipped, so a reused card keeps whatever
        // key listener it had before.
        if (keyListener != null) {
            holder.itemView.setOnKeyListener(keyListener);
        }
    }

    @Override
    @NonNull
    public MovieCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        return new MovieCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_short_info, parent, false));
    }

    public void setMovieClickListener(MovieClickListener movieClickListener) {
        this.movieClickListener = movieClickListener;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The cast holds because onCreateViewHolder only ever creates MovieCardViewHolder
        // instances.
        bindMovieCard((MovieCardViewHolder) holder, position);
    }

    /**
     * Receives the movie bound to the card at the time of the click.
     */
    public interface MovieClickListener {
        void onMovieClick(BaseMovie movieInfo);
    }

    /**
     * Looks up the child views of item_movie_short_info once, when the holder is created. The
     * static getters give the adapter those cached references, so binding does no further lookups.
     */
    public static class MovieCardViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardImage;
        private HxImageView cardImageNormal;
        private ImageView playImage;
        private LinearLayout tagLayout;
        private HxTextViewNormal tip;
        private HxTextViewNormal tipFocus;
        private HxTextViewMedium title;
        private HxTextViewMedium slogan;
        private HxImageView focusForeground;

        public MovieCardViewHolder(View view) {
            super(view);
            this.cardImage = view.findViewById(R.id.card_image);
            this.cardImageNormal = view.findViewById(R.id.card_image_normal);
            this.playImage = view.findViewById(R.id.play_image);
            this.tagLayout = view.findViewById(R.id.tag_layout);
            this.tip = view.findViewById(R.id.tip);
            this.tipFocus = view.findViewById(R.id.tip_focus);
            this.title = view.findViewById(R.id.title);
            this.slogan = view.findViewById(R.id.slogan);
            this.focusForeground = view.findViewById(R.id.fg_focus);
        }

        public static HxTextViewMedium getTitle(MovieCardViewHolder holder) {
            return holder.title;
        }

        public static HxTextViewMedium getSlogan(MovieCardViewHolder holder) {
            return holder.slogan;
        }

        public static HxImageView getCardImageNormal(MovieCardViewHolder holder) {
            return holder.cardImageNormal;
        }

        public static HxTextViewNormal getTip(MovieCardViewHolder holder) {
            return holder.tip;
        }

        public static HxTextViewNormal getTipFocus(MovieCardViewHolder holder) {
            return holder.tipFocus;
        }

        public static LinearLayout getTagLayout(MovieCardViewHolder holder) {
            return holder.tagLayout;
        }

        public static HxImageView getFocusForeground(MovieCardViewHolder holder) {
            return holder.focusForeground;
        }
    }
}
