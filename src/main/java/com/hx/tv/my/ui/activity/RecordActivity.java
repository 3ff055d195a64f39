/*
 * Runs a two-tab screen for favorites and history, each tab a fragment under a button that selects
 * it on focus. The starting tab comes from the launch intent and is kept in currentTab, which the
 * focus listeners, the D-pad handlers, the event-bus subscriber, the login-focus step in onResume
 * and refreshTopTip all read. Pressing down on a tab button, or up or down inside history through
 * its FocusHandler, moves focus between button and content. Destroying the screen can relaunch the
 * main menu.
 */
package com.hx.tv.my.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity;
import com.hx.tv.common.util.GLog;
import com.hx.tv.my.R;
import com.hx.tv.my.ui.fragment.FavoriteFragment;
import com.hx.tv.my.ui.fragment.HistoryFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import androidx.annotation.NonNull;

import app.event.RecordFocusUpEvent;

import org.greenrobot.eventbus.Subscribe;

import app.util.ViewUtils;

@NBSInstrumented
@Route(path = "/my/activity/record")
public class RecordActivity extends GarlatiaDarkActivity {
    /**
     * Stays unfocusable until enableFocusHack(true) is called.
     */
    private Button focusHackButton;

    /**
     * These static accessors are how the anonymous listeners and runnables below reach the
     * activity's private fields and tab methods.
     */
    public static Button getHistoryButton(RecordActivity recordActivity) {
        return recordActivity.historyButton;
    }

    public static HistoryFragment getHistoryFragment(RecordActivity recordActivity) {
        return recordActivity.historyFragment;
    }

    public static String getCurrentTab(RecordActivity recordActivity) {
        return recordActivity.currentTab;
    }

    public static FavoriteFragment getFavoriteFragment(RecordActivity recordActivity) {
        return recordActivity.favoriteFragment;
    }

    public static void selectHistory(RecordActivity recordActivity) {
        recordActivity.showHistory();
    }

    public static void selectFavorite(RecordActivity recordActivity) {
        recordActivity.showFavorite();
    }

    public static Button getFavoriteButton(RecordActivity recordActivity) {
        return recordActivity.favoriteButton;
    }

    private static void logFocusChange(View oldFocus, View newFocus) {
        GLog.info("oldFocus:" + oldFocus + "newFocus:" + newFocus);
    }

    /**
     * 展示收藏
     */
    private void showFavorite() {
        // Selecting a tab sets currentTab, shows that fragment's content and hides the other's. It
        // also gives the other button the colour that marks a tab that is not shown.
        favoriteButton.requestFocus();
        currentTab = "favorite";
        favoriteFragment.showContent();
        historyFragment.hideContent();
        historyButton.setTextColor(-6710887);
        refreshTopTip();
    }

    /**
     * Same steps as showFavorite, with the roles swapped. When called from the history focus
     * listener, requestFocus targets the view that already has focus.
     */
    private void showHistory() {
        historyButton.requestFocus();
        currentTab = "history";
        favoriteFragment.hideContent();
        historyFragment.showContent();
        favoriteButton.setTextColor(-6710887);
        refreshTopTip();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_record;
    }

    /**
     * true makes the focus_hack button focusable and moves focus onto it; false only makes it
     * unfocusable and does not move focus elsewhere.
     */
    public void enableFocusHack(boolean z) {
        focusHackButton.setFocusable(z);
        if (z) {
            focusHackButton.requestFocus();
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        focusHackButton = findViewById(R.id.focus_hack);
        focusHackButton.setFocusable(false);
        historyButton = findViewById(R.id.history_button);
        favoriteButton = findViewById(R.id.favorite_button);
        // Initial focus and the focused colour (-1) go to the button matching the starting tab;
        // any other value, including "history", selects history.
        if (TextUtils.equals(currentTab, "favorite")) {
            favoriteButton.requestFocus();
            favoriteButton.setTextColor(-1);
        } else {
            historyButton.requestFocus();
            historyButton.setTextColor(-1);
        }
        favoriteButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On D-pad down the button either consumes the key or returns false, which lets
                // normal focus search move into the fragment. An error layout sends focus to its
                // retry button. If the fragment shows neither movies nor a login prompt, the key
                // is swallowed so focus stays on the button.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (getFavoriteFragment(RecordActivity.this) != null) {
                        if (getFavoriteFragment(RecordActivity.this).isErrorLayoutShowing()) {
                            getFavoriteFragment(RecordActivity.this).focusRetryButton();
                            return true;
                        } else if (!(getFavoriteFragment(RecordActivity.this).hasMovies() || getFavoriteFragment(RecordActivity.this).isLoginVisible())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        historyButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (getHistoryFragment(RecordActivity.this) != null) {
                        // History first offers the key to its short layout; only if that refuses
                        // does the error/empty check from the favorite listener apply.
                        if (getHistoryFragment(RecordActivity.this).requestShortLayoutFocus()) {
                            return true;
                        }
                        if (getHistoryFragment(RecordActivity.this).isErrorLayoutShowing()) {
                            getHistoryFragment(RecordActivity.this).focusRetryButton();
                            return true;
                        } else if (!(getHistoryFragment(RecordActivity.this).hasMovies() || getHistoryFragment(RecordActivity.this).isLoginVisible())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        historyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus also switches the tab. Colours: a focused button gets -1, an
                // unfocused button of the shown tab gets -3145189, and an unfocused button of the
                // hidden tab gets -6710887.
                if (hasFocus) {
                    RecordActivity.selectHistory(RecordActivity.this);
                }
                if (TextUtils.equals(getCurrentTab(RecordActivity.this), "history")) {
                    if (hasFocus) {
                        getHistoryButton(RecordActivity.this).setTextColor(-1);
                    } else {
                        getHistoryButton(RecordActivity.this).setTextColor(-3145189);
                    }
                } else if (hasFocus) {
                    getHistoryButton(RecordActivity.this).setTextColor(-1);
                } else {
                    getHistoryButton(RecordActivity.this).setTextColor(-6710887);
                }
            }
        });
        favoriteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Mirrors the history focus listener, checking "favorite" instead of "history".
                if (hasFocus) {
                    RecordActivity.selectFavorite(RecordActivity.this);
                }
                if (TextUtils.equals(getCurrentTab(RecordActivity.this), "favorite")) {
                    if (hasFocus) {
                        getFavoriteButton(RecordActivity.this).setTextColor(-1);
                    } else {
                        getFavoriteButton(RecordActivity.this).setTextColor(-3145189);
                    }
                } else if (hasFocus) {
                    getFavoriteButton(RecordActivity.this).setTextColor(-1);
                } else {
                    getFavoriteButton(RecordActivity.this).setTextColor(-6710887);
                }
            }
        });
        topTipView = findViewById(R.id.top_tip);
        if (TextUtils.equals(currentTab, "favorite")) {
            // Fragment visibility is switched in a runnable posted 10 ms later instead of inline;
            // the button colour is set right away.
            BackgroundRunner.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    getFavoriteFragment(RecordActivity.this).showContent();
                    getHistoryFragment(RecordActivity.this).hideContent();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 10L);
            // -1 when this button holds focus, -3145189 when the shown tab's button is unfocused.
            if (favoriteButton.hasFocus()) {
                favoriteButton.setTextColor(-1);
            } else {
                favoriteButton.setTextColor(-3145189);
            }
        } else {
            BackgroundRunner.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    getFavoriteFragment(RecordActivity.this).hideContent();
                    getHistoryFragment(RecordActivity.this).showContent();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 10L);
            if (historyButton.hasFocus()) {
                historyButton.setTextColor(-1);
            } else {
                historyButton.setTextColor(-3145189);
            }
        }
        refreshTopTip();
    }

    /**
     * Cleared only on a resume while logged out, so the delayed login-focus step runs at most once
     * per activity.
     */
    private boolean firstResume = true;
    /**
     * Set from the launch intent's exit extra; when true, onDestroy does not relaunch the main
     * menu.
     */
    private boolean exitRequested = false;
    private Button historyButton;
    private Button favoriteButton;
    /**
     * Either "favorite" or "history" once onCreate has run; an absent or empty extra becomes
     * "favorite".
     */
    private String currentTab;
    private FavoriteFragment favoriteFragment;
    private HistoryFragment historyFragment;
    private TextView topTipView;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // The intent extras are read before super.onCreate, so currentTab is already set when the
        // base class runs its own creation steps.
        exitRequested = getIntent().getBooleanExtra("aimee.intent.extra.exit", false);
        currentTab = getIntent().getStringExtra("aimee.intent.extra.ENTITY_ID");
        if (TextUtils.isEmpty(currentTab)) {
            currentTab = "favorite";
        }
        super.onCreate(savedInstanceState);
        // Both fragments come from the layout by id, so they can only be looked up after
        // super.onCreate.
        favoriteFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_favorite);
        historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_history);
        if (historyFragment != null) {
            // Mirrors the history button's D-pad-down rule for focus leaving the history fragment.
            // Moving up always sends focus to the history button and reports the key as handled.
            historyFragment.setFocusHandler(new HistoryFragment.FocusHandler() {
                @Override
                public boolean canHandleDown() {
                    if (getHistoryFragment(RecordActivity.this) != null) {
                        if (getHistoryFragment(RecordActivity.this).isErrorLayoutShowing()) {
                            getHistoryFragment(RecordActivity.this).focusRetryButton();
                            return true;
                        } else if (!(getHistoryFragment(RecordActivity.this).hasMovies()
                                || getHistoryFragment(RecordActivity.this).isLoginVisible())) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean canHandleUp() {
                    getHistoryButton(RecordActivity.this).requestFocus();
                    return true;
                }
            });
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Subscribe
    public void onRecordFocusEvent(RecordFocusUpEvent focusEvent) {
        GLog.error("onRecordFocusEvent:" + currentTab);
        // Returns focus to the current tab's button and scrolls that list back to position 0; on
        // history the short layout gets first claim on focus.
        if (TextUtils.equals(currentTab, "favorite")) {
            favoriteButton.requestFocus();
            favoriteFragment.recyclerView.scrollToPosition(0);
        } else {
            if (!historyFragment.requestShortLayoutFocus()) {
                historyButton.requestFocus();
            }
            historyFragment.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // On the first resume while logged out, focus moves 100 ms later to the login control of
        // whichever tab is current then. A logged-in first resume leaves firstResume true.
        if (!UserAccountManager.getInstance().isLoggedIn() && firstResume) {
            firstResume = false;
            BackgroundRunner.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    if (TextUtils.equals(getCurrentTab(RecordActivity.this), "favorite")) {
                        getFavoriteFragment(RecordActivity.this).requestLoginFocus();
                    } else {
                        getHistoryFragment(RecordActivity.this).requestLoginFocus();
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 100L);
        }
        // Runs on every resume so the tip follows a login or logout that happened while the screen
        // was hidden.
        refreshTopTip();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDestroy() {
        // If the application has no main activity registered and exit was not requested, closing
        // this screen opens the menu activity with the "playroom" tag before teardown continues.
        if (((BaseApplication) getApplication()).getMainActivity() == null && !exitRequested) {
            String fragTag = "playroom";
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
            LaunchRouter.openMenuActivity(RecordActivity.this, fragTag);
        }
        super.onDestroy();
    }


    public void refreshTopTip() {
        // Logged in: the tip tells the user to press the menu key or long-press OK to delete
        // favorites or history, matching currentTab. Logged out: it is hidden with GONE.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (TextUtils.equals(currentTab, "favorite")) {
                topTipView.setText(Html.fromHtml("按<font color=\"#D4B992\">【菜单键】</font>或长按<font color=\"#D4B992\">【OK键】</font>删除收藏"));
            } else {
                topTipView.setText(Html.fromHtml("按<font color=\"#D4B992\">【菜单键】</font>或长按<font color=\"#D4B992\">【OK键】</font>删除历史"));
            }
            ViewUtils.setVisibility(View.VISIBLE, topTipView);
        } else {
            ViewUtils.setVisibility(View.GONE, topTipView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each input and lifecycle override below wraps the superclass call with the NetworkBench
        // agent's matching begin/end or action hook and adds no other behaviour.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

}
