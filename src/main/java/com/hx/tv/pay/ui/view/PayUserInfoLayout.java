/*
 * Header that shows the user's account state. After inflation, onFinishInflate looks up the child
 * views, which must exist in the XML, and calls setUserInfoStatus. That method first switches
 * between the login prompt and the profile views by login state. It then fills in the nickname, an
 * avatar cropped to a circle, a membership line and a head badge chosen by SVIP status first and
 * VIP status second. setUserInfoStatus has to be called again to reflect a later login or
 * membership change.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.misalia.android.common.time.DateUtil;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.coil.CircleCropTransformation;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.pay.R;

/**
 * 依次为：
 * 1、头像
 * 2、用户昵称
 * 3、VIP到期时间、自动续费信息
 * 4、VIP状态信息
 * 未登录时点击登录，跳转至登录界面
 */
public class PayUserInfoLayout extends ConstraintLayout {
    /**
     * Found in onFinishInflate, so it is null until inflation finishes.
     */
    public ImageTextView  loginView;
    private ImageView headImage;
    private ImageView headMaskImage;
    private TextView userNameText;
    private TextView vipTimeText;

    public PayUserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayUserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The result of isInEditMode is discarded, so this method has no effect.
        isInEditMode();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loginView  = (ImageTextView) findViewById(R.id.pay_login_tv);
        headImage = (ImageView) findViewById(R.id.pay_user_head_img);
        headMaskImage = (ImageView) findViewById(R.id.pay_user_header_mask_img);
        userNameText = (TextView) findViewById(R.id.pay_user_name_tv);
        vipTimeText = (TextView) findViewById(R.id.pay_user_vip_time_tv);

        // Runs once the child views exist, since setUserInfoStatus uses them without null checks.
        setUserInfoStatus();
    }

    public void setUserInfoStatus() {
        // updateVisibility makes the badge visible for any logged-in user; the non-member branch
        // below hides it again.
        updateVisibility();
        if (UserAccountManager.getInstance().isLoggedIn()) {
            //登录状态下拉用户信息
            userNameText.setText(UserAccountManager.getInstance().getNickname());
            // SVIP is checked before VIP, and inside each, level two means the expired text and
            // expired badge. Example: an active SVIP that is not level two, with a positive end
            // time and a contract, gets the expiry date in yyyy-MM-dd plus the auto-renew-on note.
            if (UserAccountManager.getInstance().isSvipActive()) {
                if (UserAccountManager.getInstance().isSvipLevelTwo()) {
                    vipTimeText.setText("(会员已过期)");
                    headMaskImage.setImageResource(R.drawable.my_vip_expired_head_bg);
                } else {
                    //显示过期时间
                    if (UserAccountManager.getInstance().getSvipEndTime() > 0) {
                        String timeStr = "会员有效期至" + DateUtil.formatTime(UserAccountManager.getInstance().getSvipEndTime(), "yyyy-MM-dd");
                        if (UserAccountManager.getInstance().isSvipContracted()) {
                            timeStr = timeStr + " （已开通自动续费）";
                        } else {
                            timeStr = timeStr + " （未开通自动续费）";
                        }
                        vipTimeText.setText(timeStr);
                    } else {
                        vipTimeText.setText("");
                    }
                    headMaskImage.setImageResource(R.drawable.my_svip_head_bg);
                }
                headMaskImage.setVisibility(View.VISIBLE);
            } else if (UserAccountManager.getInstance().isVipActive()) {
                if (UserAccountManager.getInstance().isVipLevelTwo()) {
                    vipTimeText.setText("(会员已过期)");
                    headMaskImage.setImageResource(R.drawable.my_vip_expired_head_bg);
                } else {
                    vipTimeText.setText("(您还不是超级影视会员)");
                    headMaskImage.setImageResource(R.drawable.my_vip_head_bg);
                }
                headMaskImage.setVisibility(View.VISIBLE);
            } else {
                vipTimeText.setText("(您还不是超级影视会员)");
                headMaskImage.setVisibility(View.GONE);
            }

            // The avatar is loaded with the placeholder options and cropped to a circle.
            ImageLoadHelper.Companion.displayImage(headImage, UserAccountManager.getInstance().getAvatar(), ImageLoadHelper.Companion.getPlaceholderOptions(), new CircleCropTransformation(), -1, -1, null, null);

        } else {
            //未登录状态
            loginView .setFocusable(true);
            loginView .setOnClickListener(this::onLoginClick);
        }
    }

    private void onLoginClick(View v) {
        LaunchRouter.launchLogin(getContext());
    }

    private void updateVisibility() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            loginView .setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            headMaskImage.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            vipTimeText.setVisibility(View.VISIBLE);
        } else {
            loginView .setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            headMaskImage.setVisibility(View.GONE);
            userNameText.setVisibility(View.GONE);
            vipTimeText.setVisibility(View.GONE);
        }
    }
}
