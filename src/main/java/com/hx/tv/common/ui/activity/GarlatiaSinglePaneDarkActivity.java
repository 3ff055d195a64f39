/*
 * Single-pane activity using the dark layout. It sets a dark status bar and converts density
 * through AutoSize each time resources are requested.
 */
package com.hx.tv.common.ui.activity;

import android.content.res.Resources;

import com.hx.tv.common.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class GarlatiaSinglePaneDarkActivity extends BaseSinglePaneDarkActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_singlepane_dark;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        // The dark status bar is applied after the parent setup in onInitializeView().
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public Resources getResources() {
        // Density is converted on every call, not just once.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

}
