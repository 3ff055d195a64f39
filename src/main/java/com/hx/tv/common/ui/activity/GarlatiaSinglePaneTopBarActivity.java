/*
 * Single-pane activity with a home top bar. onInitializeView builds the HomeTopBarController and
 * routes its menu targets to LaunchRouter. Each AccountInfoEvent, delivered on the main thread
 * through the EventBus registration made in BaseSinglePaneDarkActivity.onCreate, refreshes the
 * bar's menus.
 */
package com.hx.tv.common.ui.activity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.hx.tv.common.R;
import com.hx.tv.common.LaunchRouter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.home.topbar.HomeTopBarController;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.info.AccountInfoEvent;

public abstract class GarlatiaSinglePaneTopBarActivity extends BaseSinglePaneDarkActivity {

    private HomeTopBarController topBar;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_singlepane_topbar;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        // The top bar is created only here, so getGarlatiaTopBar returns null before onInitializeView() runs.
        topBar = new HomeTopBarController(this);
        topBar.initListeners();
        topBar.setMenuClickListener(target -> {
            // These four section targets open the menu activity, passing the target name on.
            // Targets not handled by any branch are ignored.
            if (TextUtils.equals(target, "playroom") || TextUtils.equals(target, "documentary") || TextUtils.equals(target, "my") || TextUtils.equals(target, "moviedom")) {
                LaunchRouter.openMenuActivity(GarlatiaSinglePaneTopBarActivity.this, target);
            } else if (TextUtils.equals(target, "search")) {
                LaunchRouter.openQuery(this);
            } else if (TextUtils.equals(target, "login")) {
                LaunchRouter.launchLogin(GarlatiaSinglePaneTopBarActivity.this);
            } else if (TextUtils.equals(target, "vipOpen")||TextUtils.equals(target,"vipContinue")) {
                // VIP open and VIP continue share one path. It passes 10007 when the bar reports
                // top level and 10001 otherwise, with 1 as the last argument in both cases.
                if (topBar.isTopLevel()) {
                    LaunchRouter.launchPayWithThirdFrom(this, 10007, 1);
                } else {
                    LaunchRouter.launchPayWithThirdFrom(this, 10001, 1);
                }
            }
        });
    }

    public HomeTopBarController getGarlatiaTopBar() {
        return topBar;
    }

    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGarlatiaAccountInfoEvent(AccountInfoEvent event) {
        // The top bar must already exist when an account event arrives.
        getGarlatiaTopBar().updateMenus();
    }
}
