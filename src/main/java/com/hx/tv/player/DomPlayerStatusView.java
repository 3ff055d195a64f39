package com.hx.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.util.GLog;

import app.player.PlayerControl;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DomPlayerStatusView extends FrameLayout {
    public TextView notPlayText;
    public TextView replayView;
    public TextView featureText;
    private HxImageView qrImage;
    private PlayerControl playEventListener;
    public int state = 0;

    public static final int STATE_NO_NETWORK = 1;
    public static final int STATE_NO_PLAY_URL = 2;
    public static final int STATE_FEATURE = 3;
    public static final int STATE_REPLAY = 4;
    public static final int STATE_MESSAGE = 5;
    public static final int STATE_MEDIA_ERROR = 6;
    public static final int STATE_COPYRIGHT = 7;
    public static final int STATE_ERROR_MESSAGE = 8;
    /**
     * Attached to the button only by layoutRefresh and layoutReplay, so setting it later takes
     * effect at the next such layout.
     */
    private OnClickListener replayClick = null;
    /**
     * Attached only by layoutReplayButton, the end-of-playback replay variant.
     */
    private OnClickListener replayFinishClick = null;
    /**
     * Read on every key through onReplayKey, so it can be swapped at any time without rebinding
     * the button.
     */
    private OnKeyListener replayOnKey = null;

    public DomPlayerStatusView(Context context) {
        this(context, null);
    }

    public DomPlayerStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomPlayerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GLog.infoDetail("PlayerStatusView init.");
        // Inflation must come before bindViews, which looks up the children in the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.player_status_view, this);
        // FOCUS_AFTER_DESCENDANTS lets the replay button take focus ahead of this container; the
        // container only gets focus when no child accepts it.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        bindViews();
    }

    /**
     * State becomes STATE_COPYRIGHT only when the posted layout runs, not when this returns.
     */
    public void showCopyright(boolean isFullScreen) {
        BackgroundRunner.post(() -> layoutCopyright(isFullScreen));
    }

    public void showMediaError(boolean isFullScreen, String errorMsg) {
        showMediaErrorDetail(isFullScreen, errorMsg, true);
    }

    /**
     * Layout happens in two posted steps: content first in layoutMediaError, then sizing in
     * layoutReplay. isAutoFocus decides whether the retry button requests focus in that second
     * step.
     */
    public void showMediaErrorDetail(boolean isFullScreen, String errorMsg, boolean isAutoFocus) {
        state = STATE_MEDIA_ERROR;
        GLog.infoDetail("showMediaError");
        BackgroundRunner.post(() -> layoutMediaError(errorMsg, isFullScreen, isAutoFocus));
    }

    /**
     * Order matters: showMessage sets STATE_MESSAGE, and this line then overrides it so the state
     * reads STATE_ERROR_MESSAGE.
     */
    public void showErrorMessage(String errorMessage) {
        showMessage(errorMessage);
        state = STATE_ERROR_MESSAGE;
    }

    /**
     * Full screen shows the text with a refresh button; windowed shows the text alone. Either
     * helper sets STATE_MESSAGE, which is then overwritten with STATE_NO_NETWORK so the layout
     * switches and key handling treat it as a network error.
     */
    public void showNoNetwork(boolean isFullScreen) {
        GLog.infoDetail("showNoNetWork:" + isFullScreen);
        if (isFullScreen) {
            showRefresh("网络错误，请检查网络设置");
        } else {
            showMessage("网络错误，请检查网络设置");
        }
        state = STATE_NO_NETWORK;
    }

    public void showNoPlayUrl(boolean isFullScreen) {
        showNoPlayUrlDetail(isFullScreen, true);
    }

    public void showNoPlayUrlDetail(boolean isFullScreen, boolean isAutoFocus) {
        GLog.infoDetail("showNoPlayUrl:" + isFullScreen);
        state = STATE_NO_PLAY_URL;
        BackgroundRunner.post(() -> layoutNoUrl(isFullScreen, isAutoFocus));
    }

    public void showVideoNotExist() {
        BackgroundRunner.post(this::layoutVideoNotExist);
        state = STATE_MESSAGE;
    }

    public void showStatusCharSequence(CharSequence text) {
        BackgroundRunner.post(() -> layoutText(text));
        state = STATE_MESSAGE;
    }

    public void showMessage(String notice) {
        BackgroundRunner.post(() -> layoutMessage(notice));
        state = STATE_MESSAGE;
    }

    /**
     * The state becomes STATE_FEATURE inside the posted layout, not here.
     */
    public void showFeature(boolean isFullScreen) {
        GLog.infoDetail("isFullScreen:" + isFullScreen);
        BackgroundRunner.post(() -> layoutFeatureStatus(isFullScreen));
    }

    /**
     * With isAutoFocus false only the state changes; nothing is shown or focused.
     */
    public void showReplay(boolean isAutoFocus) {
        state = STATE_REPLAY;
        if (isAutoFocus) {
            BackgroundRunner.post(this::layoutReplayButton);
        }
    }

    public void showRefresh(String notice) {
        BackgroundRunner.post(() -> layoutRefresh(notice));
        state = STATE_MESSAGE;
    }

    /**
     * Text-only layout. The button is made unfocusable as well as hidden, so focus cannot land on
     * it.
     */
    private void layoutText(CharSequence sequence) {
        notPlayText.setText(sequence);
        replayView.setFocusable(false);
        replayView.setVisibility(GONE);
        notPlayText.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    /**
     * Fills in text and the QR image by screen size, then posts layoutFeature to apply sizes and
     * QR visibility. Windowed text colours characters 22 to 28 red (end index 29 is exclusive), so
     * the string resource must be at least 29 characters long or setSpan throws.
     */
    private void layoutFeatureStatus(boolean isFullScreen) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayView.setVisibility(GONE);
        notPlayText.setVisibility(GONE);
        state = STATE_FEATURE;
        if (isFullScreen) {
            featureText.setText(getContext().getString(R.string.player_status_view_play_feature_text));
            qrImage.setImageResource(R.drawable.to_app_qr);
        } else {
            SpannableString spannableString = new SpannableString(getContext().getString(R.string.player_status_view_play_feature_text_red));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 22, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            featureText.setText(spannableString);
        }
        postFeatureLayout(isFullScreen);
    }

    /**
     * Replay button for finished playback: zero top margin, replayFinishClick instead of
     * replayClick, and it takes focus.
     */
    private void layoutReplayButton() {
        ((ConstraintLayout.LayoutParams) replayView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 0);
        replayView.setVisibility(VISIBLE);
        replayView.setText("重新播放");
        replayView.setFocusable(true);
        replayView.setOnClickListener(replayFinishClick);
        replayView.requestFocus();
        notPlayText.setVisibility(GONE);
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    /**
     * Refresh layout: the notice text sits above a focused button 35dp lower that runs
     * replayClick.
     */
    private void layoutRefresh(String notice) {
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
        ((ConstraintLayout.LayoutParams) replayView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 35);
        replayView.setVisibility(VISIBLE);
        replayView.setFocusable(true);
        replayView.setText("点击刷新");
        replayView.setOnClickListener(replayClick);
        replayView.requestFocus();
        notPlayText.setVisibility(VISIBLE);
        notPlayText.setText(notice);
        this.setVisibility(VISIBLE);
    }

    private void focusReplay() {
        replayView.requestFocus();
    }

    /**
     * Unlike hideViews, this hides the replay button only in STATE_FEATURE and does not reset the
     * state; hideIfNotice uses it.
     */
    private void hideAll() {
        this.setVisibility(GONE);
        if (state == STATE_FEATURE) {
            replayView.setVisibility(GONE);
        }
        notPlayText.setVisibility(GONE);
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
    }

    private void showRetry(boolean isFullScreen) {
        postReplayLayout(isFullScreen, true);
    }

    /**
     * Deferred, so the sizing runs after the content set by the currently running posted layout.
     */
    private void postReplayLayout(boolean isFullScreen, boolean isAutoFocus) {
        BackgroundRunner.post(() -> layoutReplay(isAutoFocus, isFullScreen));
    }

    private void postFeatureLayout(boolean isFullScreen) {
        BackgroundRunner.post(() -> layoutFeature(isFullScreen));
    }

    private void bindViews() {
        notPlayText = findViewById(R.id.not_play_tv);
        replayView = findViewById(R.id.replay_tv);
        featureText = findViewById(R.id.player_status_view_feature_text);
        qrImage = findViewById(R.id.player_status_view_full_qr);
        if (replayClick != null) {
            replayView.setOnClickListener(replayClick);
        }

        // Delegates every key to onReplayKey, which reads replayOnKey at that moment.
        replayView.setOnKeyListener((v, keyCode, event) -> onReplayKey(v, keyCode, event));
    }

    /**
     * The null checks let this run even when a child was not found in the layout.
     */
    private void hideViews() {
        this.setVisibility(GONE);
        if (replayView != null) {
            replayView.setVisibility(GONE);
        }
        if (notPlayText != null) {
            notPlayText.setVisibility(GONE);
        }
        if (featureText != null) {
            featureText.setVisibility(GONE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(GONE);
        }
    }

    /**
     * Returning false when no listener is set leaves the key to normal view handling.
     */
    private boolean onReplayKey(View v, int keyCode, KeyEvent event) {
        if (replayOnKey != null) {
            return replayOnKey.onKey(v, keyCode, event);
        }
        return false;
    }

    /**
     * Full screen uses 20sp text in a 462x90dp box plus the contact QR image; windowed uses 12sp
     * text in 260x60dp with the QR image hidden.
     */
    private void layoutCopyright(boolean isFullScreen) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayView.setVisibility(GONE);
        notPlayText.setVisibility(GONE);
        state = STATE_COPYRIGHT;
        if (isFullScreen) {
            featureText.setTextSize(20);
            featureText.setText("应版权方要求，系统破解后的设备无法播放，如有疑问，请联系在线客服。");
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
            featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 90);
            qrImage.setImageResource(R.drawable.contact_us_qrcode);
            qrImage.setVisibility(VISIBLE);
        } else {
            featureText.setTextSize(12);
            featureText.setText("应版权方要求，系统破解后的设备无法播放，如有疑问，请联系在线客服。");
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
            featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 60);
            qrImage.setVisibility(GONE);

        }

    }

    /**
     * Sizes the retry layout shared by the no-URL and media-error states. Full screen uses an
     * OK-key prompt, 18sp text, 37dp height, 25dp side padding and a 30dp top margin. Windowed
     * uses 12sp text, 22dp height, 10dp padding and a 15dp top margin.
     */
    private void layoutReplay(boolean requestFocus, boolean isFullScreen) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        // Re-attached on every call, so a replayClick set after construction is picked up here.
        replayView.setOnClickListener(replayClick);
        replayView.setVisibility(VISIBLE);
        replayView.setFocusable(true);
        if (requestFocus) {
            replayView.requestFocus();
        }
        if (isFullScreen) {
            featureText.setTextSize(20);
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
            featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 90);
            qrImage.setVisibility(VISIBLE);
            replayView.setText("按【OK】键尝试重新播放");
            replayView.setTextSize(18);
            replayView.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 37);
            replayView.setPadding(AutoSizeUtils.dp2px(getContext(), 25), replayView.getPaddingTop(),
                    AutoSizeUtils.dp2px(getContext(), 25), replayView.getPaddingBottom());
            ((ConstraintLayout.LayoutParams) replayView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 30);
        } else {
            featureText.setTextSize(12);
            featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
            featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 60);
            qrImage.setVisibility(GONE);
            replayView.setText("重新播放");
            if (replayView != null) {
                replayView.setTextSize(12);
                replayView.setPadding(AutoSizeUtils.dp2px(getContext(), 10), replayView.getPaddingTop(),
                        AutoSizeUtils.dp2px(getContext(), 10), replayView.getPaddingBottom());
                replayView.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 22);
            }
            ((ConstraintLayout.LayoutParams) replayView.getLayoutParams()).topMargin = AutoSizeUtils.dp2px(getContext(), 15);
        }
    }

    /**
     * Only resizes and toggles the QR image; layoutFeatureStatus has already set the text and
     * image.
     */
    private void layoutFeature(boolean isFullScreen) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        if (isFullScreen) {
            if (featureText != null) {
                featureText.setTextSize(20);
                featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 462);
                featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 90);
            }
            if (qrImage != null) {
                qrImage.setVisibility(VISIBLE);
            }
        } else {
            if (featureText != null) {
                featureText.setTextSize(12);
                featureText.getLayoutParams().width = AutoSizeUtils.dp2px(getContext(), 260);
                featureText.getLayoutParams().height = AutoSizeUtils.dp2px(getContext(), 60);
            }
            if (qrImage != null) {
                qrImage.setVisibility(GONE);
            }
        }

    }

    /**
     * The message is the resource text, a space, then errorMessage; a null errorMessage appends
     * "null" through string concatenation.
     */
    private void layoutMediaError(String errorMessage, boolean isFullScreen, boolean isAutoFocus) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayView.setVisibility(VISIBLE);
        notPlayText.setVisibility(GONE);
        featureText.setText(
                getContext().getString(R.string.player_status_view_play_media_error) + " "
                        + errorMessage);
        qrImage.setImageResource(R.drawable.contact_us_qrcode);
        // Sizing and optional focus come from a second posted step.
        postReplayLayout(isFullScreen, isAutoFocus);

    }

    /**
     * Same flow as layoutMediaError, with fixed no-URL text.
     */
    private void layoutNoUrl(boolean isFullScreen, boolean isAutoFocus) {
        this.setVisibility(VISIBLE);
        featureText.setVisibility(VISIBLE);
        replayView.setVisibility(VISIBLE);
        notPlayText.setVisibility(GONE);
        featureText.setText(getContext().getString(R.string.player_status_view_play_no_url));
        qrImage.setImageResource(R.drawable.contact_us_qrcode);
        postReplayLayout(isFullScreen, isAutoFocus);

    }

    private void layoutVideoNotExist() {
        replayView.setFocusable(false);
        replayView.setVisibility(GONE);
        notPlayText.setText("视频不存在");
        notPlayText.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    /**
     * Same arrangement as layoutText, for a String notice.
     */
    private void layoutMessage(String notice) {
        notPlayText.setText(notice);
        replayView.setFocusable(false);
        replayView.setVisibility(GONE);
        notPlayText.setVisibility(VISIBLE);
        featureText.setVisibility(GONE);
        qrImage.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    /**
     * Enlarges the text and refocuses the button after its next layout pass, then replays the
     * current status in full-screen form. The no-URL and media-error states only redo sizing
     * through showRetry, keeping their message. Message, replay, error-message and 0 states keep
     * their layout. The switch is skipped when replayView is null.
     */
    public void applyLargeLayout() {
        if (notPlayText != null) {
            notPlayText.setTextSize(20);
        }
        if (replayView != null) {
            replayView.setTextSize(18);
            replayView.post(this::focusReplay);
            switch (state) {
                case STATE_NO_NETWORK:
                    showNoNetwork(true);
                    break;
                case STATE_NO_PLAY_URL:
                case STATE_MEDIA_ERROR:
                    showRetry(true);
                    break;
                case STATE_FEATURE:
                    showFeature(true);
                    break;
                case STATE_COPYRIGHT:
                    showCopyright(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Windowed counterpart of applyLargeLayout. Here the state switch runs whether or not
     * replayView is null, and focus is not requested.
     */
    public void applySmallLayout() {
        if (notPlayText != null) {
            notPlayText.setTextSize(14);
        }
        if (replayView != null) {
            replayView.setTextSize(12);
        }
        GLog.infoDetail("nowState:" + state);
        switch (state) {
            case STATE_NO_NETWORK:
                showNoNetwork(false);
                break;
            case STATE_NO_PLAY_URL:
            case STATE_MEDIA_ERROR:
                showRetry(false);
                break;
            case STATE_FEATURE:
                showFeature(false);
                break;
            case STATE_COPYRIGHT:
                showCopyright(false);
                break;
            default:
                break;
        }
    }

    /**
     * Hides only the network, no-URL and feature states. The state is kept, so a later
     * applyLargeLayout or applySmallLayout shows that status again.
     */
    public void hideIfNotice() {
        switch (state) {
            case STATE_NO_NETWORK:
            case STATE_NO_PLAY_URL:
            case STATE_FEATURE:
                BackgroundRunner.post(this::hideAll);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the button is unfocused and a listener is set, a released confirm key is swallowed
        // during playback, except in the network, no-URL and feature states. Example: in
        // STATE_MESSAGE while playing, ENTER up returns true here.
        if (!replayView.isFocused()) {
            if (playEventListener != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        switch (state) {
                            case STATE_NO_NETWORK:
                            case STATE_NO_PLAY_URL:
                            case STATE_FEATURE:
                                break;
                            default:
                                if (playEventListener.isPlaying()) {
                                    return true;
                                }
                                break;
                        }
                    }
                }
            }
        }
        // && binds tighter than ||, so this holds when the feature text is visible in any state
        // except no-URL or media error, or always in STATE_NO_NETWORK. Example: STATE_COPYRIGHT
        // with feature text shown makes ENTER down call release and consume the key.
        if (featureText.getVisibility() == VISIBLE && state != STATE_NO_PLAY_URL && state != STATE_MEDIA_ERROR
                || state == STATE_NO_NETWORK) {

            // confirm key on a shown notice is handed to the play listener
            if (playEventListener != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        playEventListener.release();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void hide() {
        GLog.infoDetail("PlayStatusView:gone.");
        BackgroundRunner.post(this::hideViews);
        // Reset at once while the hiding is posted, so the layout switches and hideIfNotice do
        // nothing until a new show* call.
        state = 0;
    }

    /**
     * Used only by dispatchKeyEvent; null disables both confirm-key paths there.
     */
    public void setPlayEventListener(PlayerControl playEventListener) {
        this.playEventListener = playEventListener;
    }

    public void setRePlayClick(OnClickListener l) {
        replayClick = l;
    }

    public void setRePlayFinishClick(OnClickListener l) {
        replayFinishClick = l;
    }

    public void setRePlayOnKey(OnKeyListener l) {
        replayOnKey = l;
    }
}
