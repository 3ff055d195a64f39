/*
 * An overlay frame for the player that shows its status. It can show error or prompt text, a
 * replay or refresh button and a QR image, all taken from an inflated layout. Each public show
 * method records a STATE_ code in state and queues a private method through BackgroundRunner.post,
 * which sets visibility, text, sizes and the click listener on replayTv. onEnterFullScreen and
 * onExitFullScreen resize the texts and redraw the recorded state for the new mode.
 * dispatchKeyEvent reads state and the PlayerControl to swallow OK keys or release the player. The
 * click listeners are read when a panel is drawn, so set them before the matching show call.
 */
package com.hx.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.PlayerControl;
import app.tv.AppConfig;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.util.GLog;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PlayerStatusView extends FrameLayout {


    /**
     * replayTv's click action depends on which panel was drawn last. applyReplayPanel and
     * showRefresh attach rePlayClickListener, and showReplay attaches rePlayFinishClickListener.
     */
    private View.OnClickListener rePlayClickListener = null;
    private View.OnClickListener rePlayFinishClickListener = null;
    /**
     * This is read by onReplayKey each time a key reaches replayTv. A listener set at any time
     * takes effect at once, with no need to register it again.
     */
    private View.OnKeyListener rePlayOnKeyListener = null;


    /**
     * Only dispatchKeyEvent uses this, asking isPlaying and calling release. While it is null,
     * both key rules are skipped.
     */
    private PlayerControl playEventListener;

    public static final int STATE_NETWORK_ERROR = 1;
    public static final int STATE_NO_PLAY_URL = 2;
    public static final int STATE_FULL_SCREEN_FEATURE = 3;
    public static final int STATE_REPLAY = 4;
    public static final int STATE_STATUS_TEXT = 5;
    public static final int STATE_MEDIA_ERROR = 6;
    public static final int STATE_COPYRIGHT = 7;
    public static final int STATE_MESSAGE = 8;

    public int state = 0;

    public PlayerStatusView(Context context) {
        this(context, null);
    }

    public PlayerStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GLog.infoDetail("PlayerStatusView init.");
        // Inflating with this as the root adds the children to this frame, so initViews can find
        // them right away.
        LayoutInflater.from(context).inflate(R.layout.player_status_view, this);
        // With FOCUS_AFTER_DESCENDANTS, the frame itself takes focus only when no child accepts
        // it, so a focusable replayTv is preferred.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        initViews();
    }

    public TextView notPlayTv;
    public TextView replayTv;
    public TextView featureText;
    private HxImageView fullQrImage;


    /**
     * Caches the child views. Later the show methods dereference them without null checks.
     */
    private void initViews() {
        notPlayTv = findViewById(R.id.not_play_tv);
        replayTv = findViewById(R.id.replay_tv);
        featureText = findViewById(R.id.player_status_view_feature_text);
        fullQrImage = findViewById(R.id.player_status_view_full_qr);
        if (rePlayClickListener != null) replayTv.setOnClickListener(rePlayClickListener);
        // The lambda goes through onReplayKey instead of capturing the listener, so a listener set
        // later through setRePlayOnKey is still used.
        replayTv.setOnKeyListener((v, keyCode, event) -> onReplayKey(v, keyCode, event));
    }

    /**
     * Each child is null-checked, so a layout missing one of the ids does not throw here.
     */
    private void hideViews() {
        setVisibility(GONE);
        if (replayTv != null) {
            replayTv.setVisibility(GONE);
        }
        if (notPlayTv != null) {
            notPlayTv.setVisibility(GONE);
        }
        if (featureText != null) {
            featureText.setVisibility(GONE);
        }
        if (fullQrImage != null) {
            fullQrImage.setVisibility(GONE);
        }
    }

    /**
     * Returning false when no listener is set lets replayTv handle the key itself, such as turning
     * OK into a click.
     */
    private boolean onReplayKey(View v, int keyCode, KeyEvent event) {
        if (rePlayOnKeyListener != null) {
            return rePlayOnKeyListener.onKey(v, keyCode, event);
        }
        return false;
    }

    /**
     * state becomes STATE_COPYRIGHT only when BackgroundRunner.post runs this method, not when showFullScreenState
     * is called. Full screen uses 20sp text at 462dp wide with the contact QR; windowed uses 12sp
     * at 260dp with the QR hidden. AppConfig.updating picks which of the two messages appears.
     */
    private void showCopyrightPrompt(boolean isFullScreen) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayTv.setVisibility(GONE);
        notPlayTv.setVisibility(GONE);
        state = STATE_COPYRIGHT;
        if (isFullScreen) {
            featureText.setTextSize(20f);
            if (AppConfig.updating) {
                featureText.setText("应版权方要求，系统破解后的设备无法播放，如有疑问，请联系在线客服。");
            } else {
                featureText.setText("当前平台不支持播放该影片，请前往APP端观看完整版。");
            }
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
            // The contact QR is loaded only in full screen. In windowed mode the image is just
            // hidden.
            fullQrImage.setImageResource(R.drawable.contact_us_qrcode);
            fullQrImage.setVisibility(VISIBLE);
        } else {
            featureText.setTextSize(12f);
            if (AppConfig.updating) {
                featureText.setText("应版权方要求，系统破解后的设备无法播放，如有疑问，请联系在线客服。");
            } else {
                featureText.setText("当前平台不支持播放该影片，请前往APP端观看完整版。");
            }
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
            fullQrImage.setVisibility(GONE);
        }
    }

    /**
     * Runs queued by showReplayPanel. It never sets featureText's text, so whatever showMediaError
     * or showNoPlayUrl wrote earlier stays. In full screen it uses 21sp, 462dp, QR visible, a 30dp
     * top margin and 25dp side padding. Windowed uses 12sp, 260dp, QR hidden, 15dp and 10dp.
     */
    private void applyReplayPanel(boolean requestFocus, boolean isFullScreen) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        // The retry listener is attached again on every call, so after showReplay had installed
        // the finish listener, this panel's button retries again.
        replayTv.setOnClickListener(rePlayClickListener);
        replayTv.setVisibility(VISIBLE);
        // Focusability is turned back on because showVideoNotFound and showStatusText leave
        // replayTv non-focusable.
        replayTv.setFocusable(true);
        if (requestFocus) {
            replayTv.requestFocus();
        }
        if (isFullScreen) {
            featureText.setTextSize(21);
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
            // The image shows whatever drawable was last set on it. showMediaError and
            // showNoPlayUrl set the contact QR before queuing this.
            fullQrImage.setVisibility(VISIBLE);
            replayTv.setText("按【OK】键尝试重新播放");
            ((ConstraintLayout.LayoutParams) replayTv.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 30);
            // Only left and right padding change; the existing top and bottom padding is kept.
            replayTv.setPadding(AutoSizeUtils.dp2px(getContext(), 25), replayTv.getPaddingTop(), AutoSizeUtils.dp2px(getContext(), 25), replayTv.getPaddingBottom());
        } else {
            featureText.setTextSize(12f);
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
            fullQrImage.setVisibility(GONE);
            replayTv.setText("重新播放");
            ((ConstraintLayout.LayoutParams) replayTv.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 15);
            replayTv.setPadding(AutoSizeUtils.dp2px(getContext(), 10), replayTv.getPaddingTop(), AutoSizeUtils.dp2px(getContext(), 10), replayTv.getPaddingBottom());
        }
    }

    /**
     * Runs queued by layoutFeatureText after showFeaturePrompt has set the text. It sets only text
     * size, width and QR visibility.
     */
    private void applyFeatureText(boolean isFull) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        if (isFull) {
            if (featureText != null) {
                featureText.setTextSize(20f);
                featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
            }
            if (fullQrImage != null) {
                fullQrImage.setVisibility(VISIBLE);
            }
        } else {
            if (featureText != null) {
                featureText.setTextSize(12f);
                featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
            }
            if (fullQrImage != null) {
                fullQrImage.setVisibility(GONE);
            }
        }
    }

    /**
     * The message is built from the resource string plus a space plus errMsg. For errMsg "-1004"
     * the text becomes the string, a space, then "-1004"; a null errMsg is appended as "null". The
     * sizing is then queued as a second post.
     */
    private void showMediaError(String errMsg, boolean isFullScreen, boolean requestFocus) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayTv.setVisibility(VISIBLE);
        notPlayTv.setVisibility(GONE);
        featureText.setText(getContext().getString(R.string.player_status_view_play_media_error) + " " + errMsg);
        fullQrImage.setImageResource(R.drawable.contact_us_qrcode);
        showReplayPanel(isFullScreen, requestFocus);
    }

    /**
     * Works like showMediaError but with the fixed no-URL resource text and no detail.
     */
    private void showNoPlayUrl(boolean isFullScreen, boolean requestFocus) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayTv.setVisibility(VISIBLE);
        notPlayTv.setVisibility(GONE);
        featureText.setText(getContext().getString(R.string.player_status_view_play_no_url));
        fullQrImage.setImageResource(R.drawable.contact_us_qrcode);
        showReplayPanel(isFullScreen, requestFocus);
    }

    /**
     * Shows the message in notPlayTv alone. replayTv is made non-focusable as well as hidden, so
     * it cannot be a focus target.
     */
    private void showVideoNotFound() {
        replayTv.setFocusable(false);
        replayTv.setVisibility(GONE);
        notPlayTv.setText("视频不存在");
        notPlayTv.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Takes a String. showStatusCharSequence does the same with a CharSequence, which lets
     * showCopyrightState pass text with spans.
     */
    private void showStatusText(String text) {
        notPlayTv.setText(text);
        replayTv.setFocusable(false);
        replayTv.setVisibility(GONE);
        notPlayTv.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    private void showStatusCharSequence(CharSequence text) {
        notPlayTv.setText(text);
        replayTv.setFocusable(false);
        replayTv.setVisibility(GONE);
        notPlayTv.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * state is written here, so it changes only when BackgroundRunner.post runs this. Full screen shows the plain
     * string with the to-app QR. Windowed shows the red-marked string with characters 22 to 28
     * colored (end index 29 is exclusive); that string must be at least 29 characters long, or
     * setSpan throws IndexOutOfBoundsException.
     */
    private void showFeaturePrompt(boolean fullScreen) {
        setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayTv.setVisibility(GONE);
        notPlayTv.setVisibility(GONE);
        state = STATE_FULL_SCREEN_FEATURE;
        if (fullScreen) {
            featureText.setText(getContext().getString(R.string.player_status_view_play_feature_text));
            fullQrImage.setImageResource(R.drawable.to_app_qr);
        } else {
            String featureString = getContext().getString(R.string.player_status_view_play_feature_text_red);
            SpannableString featureSpannableString = new SpannableString(featureString);
            featureSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 22, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            featureText.setText(featureSpannableString);
        }
        layoutFeatureText(fullScreen);
    }

    /**
     * The button now fires rePlayFinishClickListener instead of the retry listener. Its top margin
     * drops to 0 because featureText is hidden above it. requestFocus lets OK click it at once.
     */
    private void showReplay() {
        ((ConstraintLayout.LayoutParams) replayTv.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 0);
        replayTv.setVisibility(VISIBLE);
        replayTv.setText("重新播放");
        replayTv.setFocusable(true);
        replayTv.setOnClickListener(rePlayFinishClickListener);
        replayTv.requestFocus();
        notPlayTv.setVisibility(GONE);
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the message in notPlayTv above a focused refresh button placed 35dp below it. A click
     * on that button goes to rePlayClickListener.
     */
    private void showRefresh(String text) {
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
        ((ConstraintLayout.LayoutParams) replayTv.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 35);
        replayTv.setVisibility(VISIBLE);
        replayTv.setFocusable(true);
        replayTv.setText("点击刷新");
        replayTv.setOnClickListener(rePlayClickListener);
        replayTv.requestFocus();
        notPlayTv.setVisibility(VISIBLE);
        notPlayTv.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * Queues the sizing as a separate post, so it runs after showFeaturePrompt has set the text.
     */
    private void layoutFeatureText(boolean landscape) {
        BackgroundRunner.post(() -> applyFeatureText(landscape));
    }

    private void showReplayPanel(boolean isFullScreen, boolean requestFocus) {
        BackgroundRunner.post(() -> applyReplayPanel(requestFocus, isFullScreen));
    }

    /**
     * replayTv is hidden only when state is STATE_FULL_SCREEN_FEATURE at the time this runs;
     * otherwise it keeps its visibility while the frame is GONE. state itself is left unchanged.
     */
    private void hideAll() {
        setVisibility(GONE);
        if (state == STATE_FULL_SCREEN_FEATURE) {
            replayTv.setVisibility(GONE);
        }
        notPlayTv.setVisibility(GONE);
        featureText.setVisibility(GONE);
        fullQrImage.setVisibility(GONE);
    }


    /**
     * Used by both full-screen toggles when state is STATE_COPYRIGHT, to redraw the prompt at the
     * new size.
     */
    public void showFullScreenState(boolean isFullScreen) {
        BackgroundRunner.post(() -> showCopyrightPrompt(isFullScreen));
    }

    public void showMediaErrorDefault(boolean isFullScreen, String errMsg) {
        showMediaErrorDetail(isFullScreen, errMsg, true);
    }

    public void showMediaErrorDetail(boolean isFullScreen, String errMsg, boolean requestFocus) {
        // state is set before queuing, so a toggle or key event that arrives first already sees
        // MEDIA_ERROR.
        state = STATE_MEDIA_ERROR;
        GLog.infoDetail("showMediaError");
        BackgroundRunner.post(() -> showMediaError(errMsg, isFullScreen, requestFocus));
    }

    /**
     * showMessage sets STATE_STATUS_TEXT, and this line then overwrites it with STATE_MESSAGE.
     * Neither toggle redraws that state.
     */
    public void showTextMessage(String message) {
        showMessage(message);
        state = STATE_MESSAGE;
    }

    /**
     * Full screen gets the message with a refresh button; windowed mode gets the plain text. The
     * later assignment replaces the STATUS_TEXT written by those helpers, so each toggle calls
     * this again in the new mode.
     */
    public void showNoNetwork(boolean isFullScreen) {
        GLog.infoDetail("showNoNetWork:" + isFullScreen);
        if (isFullScreen) {
            showRefreshMessage("网络错误，请检查网络设置");
        } else {
            showMessage("网络错误，请检查网络设置");
        }
        state = STATE_NETWORK_ERROR;
    }

    public void showNoPlayUrlDefault(boolean isFullScreen) {
        showNoPlayUrlDetail(isFullScreen, true);
    }

    public void showNoPlayUrlDetail(boolean isFullScreen, boolean requestFocus) {
        GLog.infoDetail("showNoPlayUrl:" + isFullScreen);
        state = STATE_NO_PLAY_URL;
        BackgroundRunner.post(() -> showNoPlayUrl(isFullScreen, requestFocus));
    }

    /**
     * state is set after posting; anything reading it in between sees STATE_STATUS_TEXT.
     */
    public void showVideoNotFoundState() {
        BackgroundRunner.post(this::showVideoNotFound);
        state = STATE_STATUS_TEXT;
    }

    /**
     * Records STATE_STATUS_TEXT, not STATE_COPYRIGHT, so the toggles do not redraw this text,
     * unlike the prompt from showFullScreenState.
     */
    public void showCopyrightState(CharSequence text) {
        BackgroundRunner.post(() -> showStatusCharSequence(text));
        state = STATE_STATUS_TEXT;
    }

    public void showMessage(String message) {
        BackgroundRunner.post(() -> showStatusText(message));
        state = STATE_STATUS_TEXT;
    }

    /**
     * state is not set here; showFeaturePrompt sets it when the queued call runs.
     */
    public void showFullScreenFeature(boolean isFullScreen) {
        GLog.infoDetail("isFullScreen:" + isFullScreen);
        BackgroundRunner.post(() -> showFeaturePrompt(isFullScreen));
    }

    /**
     * 重新播放
     */
    public void showReplayState(boolean isFollowPreviews) {
        // state becomes STATE_REPLAY even when isFollowPreviews is false, and in that case nothing
        // is drawn.
        state = STATE_REPLAY;
        if (isFollowPreviews) {
            BackgroundRunner.post(this::showReplay);
        }
    }

    public void showRefreshMessage(String message) {
        BackgroundRunner.post(() -> showRefresh(message));
        state = STATE_STATUS_TEXT;
    }

    /**
     * For example, with state STATE_NETWORK_ERROR this calls showNoNetwork(true), which replaces
     * the text with the refresh panel. With NO_PLAY_URL or MEDIA_ERROR it restyles the retry panel
     * and keeps the earlier message.
     */
    public void onEnterFullScreen() {
        if (notPlayTv != null) {
            notPlayTv.setTextSize(20f);
        }
        if (replayTv != null) {
            replayTv.setTextSize(18f);
            replayTv.setPadding(AutoSizeUtils.dp2px(getContext(), 25), replayTv.getPaddingTop(), AutoSizeUtils.dp2px(getContext(), 25), replayTv.getPaddingBottom());
            replayTv.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 37);
            // The focus request is posted to replayTv's queue, so it runs after this call returns.
            // Android grants focus only if replayTv is focusable and visible at that moment.
            replayTv.post(() -> {
                requestReplayFocus();
            });
            // This switch sits inside the replayTv null check. onExitFullScreen runs its switch
            // even when replayTv is null.
            switch (state) {
                case STATE_NETWORK_ERROR:
                    showNoNetwork(true);
                    break;
                case STATE_NO_PLAY_URL:
                case STATE_MEDIA_ERROR:
                    showRetryAction(true);
                    break;
                case STATE_COPYRIGHT:
                    showFullScreenState(true);
                    break;
                case STATE_FULL_SCREEN_FEATURE:
                    showFullScreenFeature(true);
                    break;
            }
        }
    }

    /**
     * Restyles the panel without touching featureText's text, so the earlier error message stays.
     * It always requests focus.
     */
    private void showRetryAction(boolean isFullScreen) {
        showReplayPanel(isFullScreen, true);
    }

    /**
     * Mirrors onEnterFullScreen with the windowed sizes: notPlayTv 14sp, replayTv 12sp with 10dp
     * side padding and a 22dp height.
     */
    public void onExitFullScreen() {
        if (notPlayTv != null) {
            notPlayTv.setTextSize(14f);
        }
        if (replayTv != null) {
            replayTv.setTextSize(12f);
            replayTv.setPadding(AutoSizeUtils.dp2px(getContext(), 10), replayTv.getPaddingTop(), AutoSizeUtils.dp2px(getContext(), 10), replayTv.getPaddingBottom());
            replayTv.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 22);
        }
        GLog.infoDetail("nowState:" + state);
        switch (state) {
            case STATE_NETWORK_ERROR:
                showNoNetwork(false);
                break;
            case STATE_NO_PLAY_URL:
            case STATE_MEDIA_ERROR:
                showRetryAction(false);
                break;
            case STATE_COPYRIGHT:
                showFullScreenState(false);
                break;
            case STATE_FULL_SCREEN_FEATURE:
                showFullScreenFeature(false);
                break;
        }
    }

    public void hideStatusIfNeeded() {
        if (state == STATE_NETWORK_ERROR
                || state == STATE_NO_PLAY_URL
                || state == STATE_FULL_SCREEN_FEATURE) {
            BackgroundRunner.post(this::hideAll);
        }
    }

    /**
     * state is reset at once, while the views are hidden through BackgroundRunner.post.
     */
    public void hide() {
        GLog.infoDetail("PlayStatusView:gone.");
        BackgroundRunner.post(this::hideViews);
        state = 0;
    }

    private void requestReplayFocus() {
        replayTv.requestFocus();
    }

    /**
     * replayTv 未获焦点且正在播放时，拦截确认键抬起；
     * 提示文本显示（或网络错误）时，确认键按下则释放播放器。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For example, with state STATE_STATUS_TEXT, replayTv unfocused and the player playing, an
        // Enter key-up returns true here, so no child sees it.
        if ((!replayTv.isFocused() && playEventListener != null)) {
            if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                switch (state) {
                    case STATE_NETWORK_ERROR:
                    case STATE_NO_PLAY_URL:
                    case STATE_FULL_SCREEN_FEATURE:
                        break;
                    default:
                        if (playEventListener.isPlaying()) {
                            return true;
                        }
                }
            }
        }
        if (((featureText.getVisibility() == VISIBLE && state != STATE_NO_PLAY_URL && state != STATE_MEDIA_ERROR) || state == STATE_NETWORK_ERROR)
                && (playEventListener != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
            playEventListener.release();
            return true;
        }

        // Other events, and keys arriving while no PlayerControl is set, go to the children as
        // usual.
        return super.dispatchKeyEvent(event);
    }

    public void setPlayEventListener(PlayerControl playEventListener) {
        this.playEventListener = playEventListener;
    }

    /**
     * This is only stored. replayTv keeps the listener attached by the last panel drawn until the
     * next applyReplayPanel or showRefresh.
     */
    public void setRePlayClick(View.OnClickListener rePlayClickListener) {
        this.rePlayClickListener = rePlayClickListener;
    }

    /**
     * Attached only by showReplay, when showReplayState is called with true.
     */
    public void setRePlayFinishClick(View.OnClickListener rePlayFinishClickListener) {
        this.rePlayFinishClickListener = rePlayFinishClickListener;
    }

    public void setRePlayOnKey(View.OnKeyListener rePlayOnKeyListener) {
        this.rePlayOnKeyListener = rePlayOnKeyListener;
    }
}
