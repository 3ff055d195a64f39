/*
 * Shows one tip at a time in a horizontal bar under the player, and the status field records which
 * tip it is. setOnlineStatus stores the auth data and the full-screen flag, and setLongBottomTip
 * later reads them to pick the resting tip by play type, so setOnlineStatus must run first.
 * Short-lived tips replace the text and post hideTipRunnable after DISPLAY_DURATION_MS; that
 * runnable either hands the stored pay info to tipCallback or restores the resting tip.
 * Skip-credits tips stay until hideJumpFoot or reset, and some tips will not replace others that
 * rank higher.
 */
package com.hx.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.player.PlayerControl;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.HtmlTagSpanner;
import com.blankj.utilcode.util.SpanUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PlayerBottomTip extends LinearLayout {

    /**
     * Every timed tip posts hideTipRunnable with this delay, so each one stays five seconds unless
     * another tip replaces it.
     */
    public static final int DISPLAY_DURATION_MS = 5000;

    /**
     * 关闭当前提醒
     */
    public static final int STATUS_IDLE = 1;
    /**
     * 警告提醒,只显示一条提醒文字
     */
    public static final int STATUS_TIP_TEXT = 2;
    /**
     * 常驻提醒付费提示, 长时间显示,按钮可点
     */
    public static final int STATUS_TIP_PAY = 3;
    /**
     * 点击提醒
     */
    public static final int STATUS_TIP_CLICKABLE = 4;
    /**
     * 切换画质提示
     */
    public static final int STATUS_SWITCH_QUALITY = 5;

    /**
     * 跳过片头
     */
    public static final int STATUS_JUMP_HEAD = 6;

    /**
     * 跳过片尾
     */
    public static final int STATUS_JUMP_FOOT = 7;

    /**
     * 预留
     */
    public static final int STATUS_RESERVED = 8;

    /**
     * 影片到期提示
     */
    public static final int STATUS_EXPIRE_DATE = 9;


    /**
     * 跳过记忆提示
     */
    public static final int STATUS_JUMP_RECORD = 10;

    /**
     * 播放器切换出来的提示
     */
    public static final int STATUS_SWITCH_MEDIA_TYPE = 11;

    /**
     * 速度切换提示
     */
    public static final int STATUS_SWITCH_SPEED = 12;

    /**
     * Set by setStatusSwitchNoSpeed. Like the other switch states, it blocks setMovieExpireDate
     * and setStatusJumpRecord while it is active.
     */
    public static final int STATUS_SWITCH_NO_SPEED = 13;


    /**
     * 当前提醒状态
     */
    public int status = STATUS_TIP_PAY;
    /**
     * The last pay info given to setLongBottomTip. hideTipRunnable hands it back when a timed tip
     * ends, and it picks the pay icon when playAuth.spay is set.
     */
    private SPay payInfo;
    /**
     * Set only through setOnlineStatus. When it is null, setLongBottomTip hides the bar.
     */
    private PlayAuth playAuth;
    private PlayerControl onlineCallback;
    public AppCompatTextView tipText, extraText;
    /**
     * Chooses tips_fullscreen over tips in the rich-text pay tips, and decides the text size set
     * in setOnlineStatus.
     */
    public boolean fullScreen = true;

    /**
     * When set, the callback decides what happens after a timed tip, and this class then leaves
     * status unchanged itself.
     */
    public SinglePayEvent tipCallback = null;

    public PlayerBottomTip(Context context) {
        this(context, null);
    }

    public PlayerBottomTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBottomTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);
        // tipText is the only child added to the bar, and AutoSizeUtils converts its 30dp height
        // to pixels.
        tipText = new AppCompatTextView(getContext());
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.height = AutoSizeUtils.dp2px(context, 30);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        addView(tipText, tipsParams);

        extraText = new AppCompatTextView(getContext());
    }

    public void hideJumpFoot() {
        // Acts only on a skip-credits tip that is showing. Status stays STATUS_JUMP_FOOT, so a
        // later setStatusJumpFoot or setStatusJumpFootNoNext returns early until another method
        // changes status.
        if (status != STATUS_JUMP_FOOT) return;
        if (getVisibility() == VISIBLE) {
            removeCallbacks(hideTipRunnable);
            setVisibility(GONE);
            extraText.setVisibility(GONE);
            tipText.setText("");
        }
    }

    /**
     * 临时提示结束后的回调
     */
    public interface SinglePayEvent {
        /**
         * Receives the stored pay info, which may be null, when a timed tip's delay ends.
         */
        void onPayInfoChanged(SPay spay);
    }

    /**
     * 重置提示栏的内容
     */
    public void reset() {
        // Clears status and any pending hide, so no timed tip can bring the resting tip back after
        // reset. The online callback is dropped, but playAuth and payInfo are kept.
        status = STATUS_IDLE;
        removeCallbacks(hideTipRunnable);
        tipText.setText("");
        setOnClickListener(null);
        onlineCallback = null;
        setVisibility(GONE);
        extraText.setVisibility(GONE);
    }


    /**
     * 返回提示栏当前的状态
     */
    public int getCurrentStatus() {
        return status;
    }

    public void setLongBottomTip(SPay spay) {
        // Stored before the early return, so the hide runnable can pass it along even when no tip
        // shows.
        this.payInfo = spay;
        // With no auth data or an empty tips string there is nothing to show, so the bar is hidden
        // and status goes idle.
        if (playAuth == null || TextUtils.isEmpty(playAuth.tips)) {
            tipText.setText("");
            status = STATUS_IDLE;
            setVisibility(GONE);
            extraText.setVisibility(GONE);
            return;
        }

        // play_type picks the resting tip: 1 is clickable, 2 is pay, and 3 is a plain warning
        // text.
        switch (playAuth.play_type) {
            case 1:
                status = STATUS_TIP_CLICKABLE;
                setOnClickListener(null);
                tipText.setText(playAuth.tips);
                setVisibility(VISIBLE);
                extraText.setVisibility(GONE);
                break;
            case 2:
                status = STATUS_TIP_PAY;

                // Pay tips with spay set are rendered as rich text with an inline icon, and this
                // branch returns instead of reaching the break.
                if (playAuth.spay) {
                    int icon = R.drawable.detail_icon_open_member_focused;
                    GLog.infoDetail("sPay:" + (payInfo == null));
                    if (payInfo != null) {
                        // Pay play types 1 and 3 switch the icon to the pay-now image. Otherwise,
                        // or when there is no pay info, the open-member image stays.
                        if (payInfo.playType == 3 || payInfo.playType == 1)
                            icon = R.drawable.pay_right_now_focus;
                    }
                    Spanned spanStr = HtmlTagSpanner.toSpanned(
                            getContext(),
                            fullScreen ? playAuth.tips_fullscreen : playAuth.tips, icon);
                    // LinkMovementMethod lets the spans in the converted text take clicks, and
                    // highlight colour 0 removes the pressed highlight.
                    tipText.setMovementMethod(LinkMovementMethod.getInstance());
                    tipText.setHighlightColor(0);
                    tipText.setText(spanStr);
                    setVisibility(VISIBLE);
                    return;
                }

                // limit_type 9 needs a login link, and the check reads tips_fullscreen whatever
                // the full-screen flag is.
                if (playAuth.limit_type == 9) {
                    // 手动添加缺失的标签字段
                    if (!playAuth.tips_fullscreen.contains("t4")) {
                        // Writes into playAuth itself, and the contains check keeps repeated calls
                        // from appending a second copy.
                        playAuth.tips_fullscreen += "[t4]立即登录[/t4]";
                    }
                    int icon = R.drawable.detail_icon_open_member_focused;
                    Spanned spanStr = HtmlTagSpanner.toSpanned(
                            getContext(),
                            fullScreen ? playAuth.tips_fullscreen : playAuth.tips, icon);
                    tipText.setMovementMethod(LinkMovementMethod.getInstance());
                    tipText.setHighlightColor(0);
                    tipText.setText(spanStr);
                    setVisibility(VISIBLE);

                } else {
                    // Other pay limits show the plain tips text with no icon or spans.
                    tipText.setText(playAuth.tips);
                    setVisibility(VISIBLE);
                    extraText.setVisibility(GONE);
                }
                break;
            case 3:
                status = STATUS_TIP_TEXT;
                tipText.setText(playAuth.tips);
                setVisibility(VISIBLE);
                extraText.setVisibility(GONE);
                break;
            // Other play types hide the bar and set the status to idle.
            default:
                status = STATUS_IDLE;
                setVisibility(GONE);
                extraText.setVisibility(GONE);
                break;
        }
    }

    /**
     * 显示影片到期日期
     *
     * @param strByExpireDate 影片到期文本
     */
    public void setMovieExpireDate(String strByExpireDate) {
        // Skipped while an expiry tip or any switch tip (quality, player, speed, no speed) is
        // active, so those keep their full display time.
        if (getCurrentStatus() == STATUS_EXPIRE_DATE) return;
        if (getCurrentStatus() == STATUS_SWITCH_QUALITY) return;
        if (getCurrentStatus() == STATUS_SWITCH_MEDIA_TYPE) return;
        if (getCurrentStatus() == STATUS_SWITCH_SPEED) return;
        if (getCurrentStatus() == STATUS_SWITCH_NO_SPEED) return;
        status = STATUS_EXPIRE_DATE;
        // Cancelling first leaves only one pending hide, so an older timer cannot cut this tip
        // short. Each timed setter repeats this pattern.
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        tipText.setText(strByExpireDate);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    /**
     * 非块视图个性化设置
     *
     * @param playAuth     鉴权参数
     * @param isFullScreen 是否是全屏,true：全屏　false:非全屏
     */
    public void setOnlineStatus(PlayAuth playAuth, boolean isFullScreen,
                                PlayerControl onlineCallback) {
        this.fullScreen = isFullScreen;
        this.onlineCallback = onlineCallback;
        this.playAuth = playAuth;
        // Only the size differs between the modes, and both use white text. The new values reach
        // the tip on the next setLongBottomTip call, which this method does not make.
        if (isFullScreen) {
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tipText.setTextColor(Color.WHITE);
        } else {
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tipText.setTextColor(Color.WHITE);
        }
    }

    /**
     * 跳过片尾
     *
     * @param strJumpOver 片尾文本
     */
    public void setStatusJumpFoot(String strJumpOver) {
        // Unlike the timed tips, no hide is posted and the click listener stays. The tip remains
        // until hideJumpFoot, reset or another setter replaces it.
        if (getCurrentStatus() == STATUS_JUMP_FOOT) return;

        status = STATUS_JUMP_FOOT;
        removeCallbacks(hideTipRunnable);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        tipText.setText(strJumpOver);
    }

    public void setStatusJumpFootNoNext(String strJumpOver) {
        if (getCurrentStatus() == STATUS_JUMP_FOOT) return;

        status = STATUS_JUMP_FOOT;
        removeCallbacks(hideTipRunnable);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        // Same as setStatusJumpFoot, except the text is built bold with SpanUtils.
        SpannableStringBuilder span = new SpanUtils()
                .append(strJumpOver)
                .setBold()
                .create();
        tipText.setText(span);
    }

    /**
     * 跳过片头
     *
     * @param strJumpHead 片头文本
     */
    public void setStatusJumpHead(String strJumpHead) {
        // Guards only against itself, so a skip-head tip replaces any other tip, including the
        // switch tips.
        if (getCurrentStatus() == STATUS_JUMP_HEAD) return;

        status = STATUS_JUMP_HEAD;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        tipText.setText(strJumpHead);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    public void setStatusJumpRecord(String strJumpRecord) {
        // The resume-point tip yields to itself, the expiry tip and every switch tip, but it
        // replaces skip-head, skip-credits and the resting tips.
        if (getCurrentStatus() == STATUS_JUMP_RECORD) return;
        if (getCurrentStatus() == STATUS_EXPIRE_DATE) return;
        if (getCurrentStatus() == STATUS_SWITCH_QUALITY) return;
        if (getCurrentStatus() == STATUS_SWITCH_MEDIA_TYPE) return;
        if (getCurrentStatus() == STATUS_SWITCH_SPEED) return;
        if (getCurrentStatus() == STATUS_SWITCH_NO_SPEED) return;
        status = STATUS_JUMP_RECORD;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        tipText.setText(strJumpRecord);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    /**
     * Shared by every timed tip. Because it is one final instance, removeCallbacks can cancel
     * whichever tip posted it.
     */
    public final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // When tipCallback is set, the callback handles the resting tip. Otherwise
            // setLongBottomTip rebuilds it from the stored playAuth and payInfo, which also resets
            // status.
            if (tipCallback != null)
                tipCallback.onPayInfoChanged(payInfo);
            else
                setLongBottomTip(payInfo);
        }
    };

    /**
     * 设置清晰度提示信息
     *
     * @param strQualityType 提示信息
     */
    public void setStatusSwitchQuality(String strQualityType) {
        // No guard: the quality, player and speed tips always replace whatever is showing.
        status = STATUS_SWITCH_QUALITY;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        tipText.setText(strQualityType);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    /**
     * 切换播放器
     */
    public void setStatusSwitchMediaType() {
        // Fixed message, since the caller supplies no text.
        status = STATUS_SWITCH_MEDIA_TYPE;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        tipText.setText("播放器切换成功，正在为您续播");
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    public void setStatusSwitchSpeed(Float speed) {
        status = STATUS_SWITCH_SPEED;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        // Float.toString gives "1.0" and "2.0" for these whole speeds, which are trimmed to "1"
        // and "2". 1.5 stays "1.5" and 3.0 stays "3.0".
        String pl = speed + "";
        // speed must not be null, because these comparisons unbox it.
        if (speed == 1.0f) {
            pl = "1";
        } else if (speed == 2.0f) {
            pl = "2";
        }
        String str = "已为您开启" + pl + "倍速播放";
        // Example: 1.5 gives 已为您开启1.5倍速播放 plus the device warning, while 1.0 gives 已为您开启1倍速播放
        // alone.
        if (speed != 1.0f) {
            str += "，若设备限制导致播放异常请切回1倍速";
        }

        tipText.setText(str);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }

    public void setStatusSwitchNoSpeed() {
        status = STATUS_SWITCH_NO_SPEED;
        removeCallbacks(hideTipRunnable);
        setOnClickListener(null);
        // Shown for the usual five seconds, after which the resting tip returns through
        // hideTipRunnable.
        String str = "当前播放器不支持倍速播放";
        tipText.setText(str);
        setVisibility(VISIBLE);
        extraText.setVisibility(GONE);
        postDelayed(hideTipRunnable, DISPLAY_DURATION_MS);
    }
}
