/*
 * Error dialog for an invalidated or restricted login. The message, the button labels and the
 * logout step are chosen from an error code that setArguments reads, so the arguments must be set
 * before onLayoutInflated runs. The confirm button routes to the member page or a help page by
 * code and then finishes the activity. Cancel always clears the user and posts LogoutEvent.
 */
package com.hx.tv.login.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.tv.AppConfig;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.login.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import errorui.BaseErrorFragment;

import org.greenrobot.eventbus.EventBus;

import update.info.LogoutEvent;

@NBSInstrumented
public class ExpiredLoginFragment extends BaseErrorFragment {

    /**
     * Stays -1 when no arguments are set; both -1 and other unmatched codes take the default
     * branch in onLayoutInflated.
     */
    private int errorCode = -1;

    private void onRetryClicked(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // With sourceId "32" confirm only closes the screen, whatever the code.
        if ("32".equals(AppConfig.sourceId)) {
            finishActivity();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // 4032 opens the member page with true, the three negative codes open the help route with
        // type 2, and any other code opens the member page with false; every path then finishes
        // the activity.
        if (errorCode == 4032) {
            LaunchRouter.openMemberPage(getActivity(), true);
        } else if (errorCode == -99010000 || errorCode == -99020000 || errorCode == -99030000) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            LaunchRouter.openRouteWithBundle("/my/activity/help", bundle);
        } else {
            LaunchRouter.openMemberPage(getActivity(), false);
        }
        finishActivity();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Finishes the host activity; the cancel listener below goes through this instead of calling
     * finishActivity directly.
     */
    public static void dismissFromCancel(ExpiredLoginFragment fragment) {
        fragment.finishActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment_expired;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View view) {
        super.onLayoutInflated(inflater, view);
        Button button = (Button) view.findViewById(R.id.ok_button);
        String title = null;
        // The three negative codes relabel both buttons. Every branch except -99010000 clears the
        // stored user and posts LogoutEvent here, before any button is pressed.
        if (errorCode == -99030000) {
            Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
            cancelButton.setText("我知道了");
            button.setText("封禁说明");
            UserAccountManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new LogoutEvent());
            title = "系统检测到您的账户已3次以上被封禁，平台将采取永久封禁该账号使用权和会员权益。";
        } else if (errorCode == -99020000) {
            Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
            cancelButton.setText("我知道了");
            button.setText("解禁说明");
            UserAccountManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new LogoutEvent());
            title = "系统检测到您的账户同一终端登录数已达上限，为了保护您的账户安全，已为您登出账号，在此期间账号会员权限暂时无法使用，可点击右下角「解禁说明」进行解禁使用。";
        } else if (errorCode == -99010000) {
            Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
            cancelButton.setText("我知道了");
            button.setText("封禁说明");
            title = "系统检测到您的账户同一终端登录数已快达上限，为了保护您的账户安全，请尽快登出非本人设备或修改账号密码以免账号被封禁。";
        } else {
            UserAccountManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new LogoutEvent());
            // For 4032, sourceIds "37" and "32" get fixed texts. Otherwise the passed message is
            // used, falling back to a default when it is null or empty, and sourceId "32" then
            // replaces it with its own text.
            if ("37".equals(AppConfig.sourceId) && errorCode == 4032) {
                title = "当前账号终端登录数量已经超过安全限制，请点击\"确认\"重新登录";
            } else if ("32".equals(AppConfig.sourceId) && errorCode == 4032) {
                title = "当前账号终端登录数量已经超过安全限制，请重新登录";
            } else {
                title = getArguments() != null ? getArguments().getString("aimee.intent.extra.LOGIN_MESSAGE") : null;
                if (TextUtils.isEmpty(title)) {
                    title = "当前用户已失效，请重新登录。";
                }
                if ("32".equals(AppConfig.sourceId)) {
                    title = "您的登录已失效，请重新登录";
                }
            }
        }
        button.setOnClickListener(v -> onRetryClicked(v));
        TextView titleText = (TextView) view.findViewById(R.id.text);
        titleText.setText(title);
        // Cancel logs out for every code, so dismissing the -99010000 warning also ends the
        // session even though that branch kept it on display.
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                UserAccountManager.getInstance().clearUserInfo();
                dismissFromCancel(ExpiredLoginFragment.this);
                EventBus.getDefault().post(new LogoutEvent());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        BackgroundRunner.post(() -> button.requestFocus());
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            try {
                // A Bundle with this key absent yields 0, not -1; for example, arguments holding
                // only a message set errorCode to 0, which still lands in the default branch.
                errorCode = args.getInt("aimee.intent.extra.LOGIN_RESULT_CODE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
