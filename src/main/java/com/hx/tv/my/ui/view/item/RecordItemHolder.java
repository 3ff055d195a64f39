/*
 * Acts as one card in a history or favorites record list on a TV screen and routes remote-control
 * keys out of the card. `bind` shows the movie, and `onKey` sends Enter to a `KeyPressDetector`
 * built in the constructors. That detector either opens a delete screen, limited to once per
 * second, or falls back to the normal click. Menu opens the delete screen directly. Down, left and
 * right are posted as `RecordKeyEvent` on the default `EventBus`, and up on row 1 as
 * `RecordFocusUpEvent`, so a subscriber outside the card decides where focus goes.
 * `data.itemViewType` 0 picks the history delete screen and any other value picks favorites.
 */
package com.hx.tv.my.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.view.MovieCardHolder;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.activity.DeleteFavoriteActivity;
import com.hx.tv.my.ui.activity.DeleteHistoryActivity;

import app.event.RecordFocusUpEvent;
import app.event.RecordKeyEvent;
import app.tv.KeyPressDetector;
import app.tv.TvUtils;

import org.greenrobot.eventbus.EventBus;

import app.util.ValueMap;

public class RecordItemHolder extends MovieCardHolder {
    /**
     * Time in milliseconds of the last delete-screen launch from Enter. Any value of 0 or below
     * means no launch is pending, so the next Enter action is not throttled.
     */
    private long lastLaunchTime = -1;
    /**
     * Receives only Enter keys, passed in from `onKey`. It must exist before the first key
     * arrives, which is why both constructors create it.
     */
    private KeyPressDetector keyListener2;

    public RecordItemHolder(Context context) {
        // The layout is inflated with no parent, so the root's XML layout params are not applied.
        // The next line sets full width and a fixed height from `record_item_height`.
        super(context, LayoutInflater.from(context).inflate(R.layout.my_record_item, null));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.record_item_height)));
        initKeyListener();
    }

    public RecordItemHolder(Context context, View view) {
        super(context, view);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.record_item_height)));
        initKeyListener();
    }

    @Override
    public void bind(int row, int col, final Movie movie) {
        super.bind(row, col, movie);
        // The row becomes the position handed to the delete activities.
        this.position = row;
        // The view is tagged with the video id so it can be matched to its movie later.
        itemView.setTag(movie.vid);
        if (titleView != null) {
            // Type 12 keeps whatever title `super.bind` set. Other types append the latest-part
            // title to the movie title.
            if (movie.type!=12){
                titleView.setText(movie.title+movie.getTvLatestPartTitle());
            }
        }
    }

    @Override
    public void init() {
        super.init();
    }

    public void initKeyListener() {
        keyListener2 = new KeyPressDetector() {
            @Override
            public boolean isHandledKey(int keyCode) {
                return TvUtils.isEnterKey(keyCode);
            }
            @Override
            public boolean onKeyAction(int action, int keyCode) {
                if (TvUtils.isEnterKey(keyCode)) {
                    // open the delete screen at most once per second
                    if (lastLaunchTime <= 0 || System.currentTimeMillis() - lastLaunchTime > 1000) {

                        if (data.itemViewType == 0) {
                            DeleteHistoryActivity.launch(getContext(), data, position);
                        }
                        else {
                            DeleteFavoriteActivity.launch(getContext(),data,position);
                        }


                        lastLaunchTime = System.currentTimeMillis();
                    }

                    // Enter is consumed even when the launch was skipped by the one-second limit.
                    return true;
                }
                return false;
            }
            @Override
            public boolean onKeyPress(int keyCode) {
                if (TvUtils.isEnterKey(keyCode)) {
                    // Clearing the timestamp lets the next `onKeyAction` launch at once. After
                    // that the ordinary holder click runs.
                    lastLaunchTime = -1;
                    RecordItemHolder.super.onClick2();
                }
                return false;
            }
        };
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (recyclerView != null && focused) {
            if (recyclerView.getLayoutManager() != null) {
                // On gaining focus, the list smooth-scrolls to this card's adapter position, using
                // a new empty `RecyclerView.State`.
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), recyclerView.getLayoutManager().getPosition(itemView));
            }
        }
    }

    @Override
    public void onClick2() {
        super.onClick2();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is only consumed if the detector handles it. Otherwise it falls through to
        // `super.onKey` at the end.
        if (TvUtils.isEnterKey(keyCode)){
            if (keyListener2.dispatchKey(event)) {
                return true;
            }               }else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (data.itemViewType == 0) {
                DeleteHistoryActivity.launch(getContext(), data, position);
            }
            else {
                DeleteFavoriteActivity.launch(getContext(),data,position);
            }
            return true;
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public boolean onDownKey(KeyEvent event) {
        // The key is consumed so the list does not move focus itself. The subscriber receives the
        // direction plus the video id, view type, row and column to choose the target.
        EventBus.getDefault().post(new RecordKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, data.vid, data.itemViewType, data.row, data.col));
        return true;
    }

    @Override
    public boolean onLeftKey(KeyEvent event) {
        EventBus.getDefault().post(new RecordKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, data.vid, data.itemViewType, data.row, data.col));
        return true;
    }

    @Override
    public boolean onRightKey(KeyEvent event) {
        EventBus.getDefault().post(new RecordKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, data.vid, data.itemViewType, data.row, data.col));
        return true;
    }

    @Override
    public boolean onUpKey(KeyEvent event) {
        // Only row 1 hands focus upward. Every branch below posts the same `RecordFocusUpEvent`
        // whatever the `type` parameter is. Other rows return false, so default up handling
        // applies.
        if (data.row == 1) {
            ValueMap param = getParameters();
            if (param != null) {
                String type = param.getString("type", "");
                if (TextUtils.equals(type, "favorite")) {
                    EventBus.getDefault().post(new RecordFocusUpEvent());
                } else if (TextUtils.equals(type, "history")) {
                    EventBus.getDefault().post(new RecordFocusUpEvent());
                }
                else {
                    EventBus.getDefault().post(new RecordFocusUpEvent());
                }
            }else {
                EventBus.getDefault().post(new RecordFocusUpEvent());
            }
            return true;
        } else {
            return false;
        }
    }
}
