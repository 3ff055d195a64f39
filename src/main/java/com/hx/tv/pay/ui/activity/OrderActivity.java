package com.hx.tv.pay.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity;
import com.hx.tv.pay.ui.fragment.OrderFragment;

/**
 * Hosts the order list; back returns from an order's detail to the list before it closes the
 * screen.
 */
@Route(path = "/pay/order")
public class OrderActivity extends GarlatiaSinglePaneDarkActivity {
    private OrderFragment fragment;

    @Override
    public AimeeFragment createFragment() {
        fragment = new OrderFragment();
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }
}
