/*
 * Single-pane activity over an empty transparent layout. Unlike the dark and top-bar variants it
 * sets no status bar mode itself. setStatusBarDarkMode and setStatusBarLightMode apply one through
 * QMUI when called. Resources are density-converted on each call.
 */
package com.hx.tv.common.ui.activity;

import android.content.res.Resources;

import com.hx.tv.common.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class GarlatiaSinglePaneTransparentActivity extends BaseSinglePaneDarkActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_singlepane_empty_transparent;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    public void setStatusBarDarkMode() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    public void setStatusBarLightMode() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

}
