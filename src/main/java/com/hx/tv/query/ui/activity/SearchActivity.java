/*
 * Routes "/query/activity" to a transparent single-pane screen whose only content is a
 * SearchFragment, created anew each time createFragment is called.
 */
package com.hx.tv.query.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.hx.tv.query.ui.fragment.SearchFragment;

/**
 * 搜索界面
 */
@Route(path = "/query/activity")
public class SearchActivity extends GarlatiaSinglePaneTransparentActivity {

    @Override
    public AimeeFragment createFragment() {
        return new SearchFragment();
    }
}
