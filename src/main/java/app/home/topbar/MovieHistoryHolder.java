/*
 * Watch-history card: bind fills the title, the duration tips and a progress label according to
 * the movie's type, taking the percent from getWatchPercent. On gaining focus, a card whose root
 * has the movie_history_item id posts a ScrollEvent of 180 dp in pixels to the default EventBus.
 * onClick2 posts a CollapseMenuEvent after the inherited click handling. init finds the progress
 * label and registers it in the inherited paddedViews list, so it must run before bind.
 */
package app.home.topbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalia.android.common.time.DateUtil;
import com.hx.tv.common.R;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;

import org.greenrobot.eventbus.EventBus;

import app.util.DensityUtils;
import update.info.CollapseMenuEvent;
import update.info.ScrollEvent;

public class MovieHistoryHolder extends MovieCardHolder {

    private TextView watchProgressView;

    public MovieHistoryHolder(Context context) {
        this(context, 0);
    }

    public MovieHistoryHolder(Context context, int layout) {
        // A layout of 0 or less selects movie_history_item; the size comes from the large item
        // width and slogan height dimens.
        super(context, LayoutInflater.from(context).inflate(layout <= 0 ? R.layout.movie_history_item : layout, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_large_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_slogan_large_height)
        ));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(int index, int count, Movie data) {
        super.bind(index, count, data);
        // Type 12 shows "title：trailerTitle" on one line and clears both tip texts.
        if (data.type == 12) {
            if (titleView != null) {
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                titleView.setText(data.title + "：" + data.trailerTitle);
            }
            if (tipFocusView != null && tipView != null) {
                tipFocusView.setText("");
                tipView.setText("");
            }
        } else if (data.type == 3) {
            if (titleView != null) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }
            if (tipFocusView != null && tipView != null) {
                // Seconds are turned into milliseconds for DateUtil.formatDuration, and every '|'
                // in the result is replaced by an apostrophe.
                String videoLen = DateUtil.formatDuration(
                        data.duration * 1000L, "mm|ss||").replace("|", "'");
                tipView.setText(videoLen);
                tipFocusView.setText(videoLen);
            }
        } else {
            // Other types append getTvLatestPartTitle() to the title and leave the tips as
            // super.bind set them.
            if (titleView != null) {
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                titleView.setText(data.title + data.getTvLatestPartTitle());
            }
        }
        // Types 3 and 0 show no progress; every other type shows one of three labels.
        if (data.type == 3 || data.type == 0) {
            watchProgressView.setVisibility(View.GONE);
        } else {
            watchProgressView.setVisibility(View.VISIBLE);
            int percent = getWatchPercent();
            // Both 0 and 1 give the under-1% label and 100 or more the finished label; 15 gives
            // the watched-to-15% text.
            if (percent <= 1) {
                // 观看时长不足1%
                watchProgressView.setText("观看不足1%");
            } else if (percent >= 100) {
                watchProgressView.setText("已看完");
            } else {
                watchProgressView.setText("观看至" + percent + "%");
            }
        }
    }

    public int getWatchPercent() {
        // A watchEnd flag of 1 means finished, whatever the length.
        if (data.getWatchEnd() == 1) {
            return 100;
        } else {
            // Rounds up: length 30 over duration 200 gives 15, and length 1 over 1000 gives
            // ceil(0.1) = 1. With a zero duration the float division is infinite and casts to
            // Integer.MAX_VALUE, while 0/0 is NaN and casts to 0.
            return (int) Math.ceil(data.getWatchLength() * 100f / data.getDuration());
        }
    }

    @Override
    public void init() {
        super.init();
        watchProgressView = (TextView) findView(R.id.watch_progress);
        paddedViews.add(watchProgressView);
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // Only a card whose root carries the movie_history_item id scrolls, and only on gaining
        // focus.
        boolean isVideoHistorySecondRow = focus && itemView.getId() == R.id.movie_history_item;
        if (isVideoHistorySecondRow) {
            EventBus.getDefault().post(
                    new ScrollEvent(DensityUtils.dpToPx(getContext(), 180)));
        }
    }

    @Override
    public void onClick2() {
        super.onClick2();
        EventBus.getDefault().post(
                new CollapseMenuEvent());
    }

    @Override
    public boolean onLeftKey(KeyEvent event) {
        // 第一个item的左方向键，不做处理
        if (keyListener != null) {
            // With a listener the decision is delegated; otherwise the key is consumed only at
            // position 0 or less, and other cards return false.
            return keyListener.test(KeyEvent.KEYCODE_DPAD_LEFT, data);
        } else {
            return position <= 0;
        }
    }
}
