/*
 * Shows a transparent screen for deleting one favorite. It is started through the static launch
 * helper, since the class has no route annotation. launch packs the program and its list position
 * into a Bundle and starts the activity with those extras. createFragment supplies
 * DeleteFavoriteFragment as the pane's content, and the other overrides report lifecycle, touch
 * and key events to NBS instrumentation around the superclass calls.
 */
package com.hx.tv.my.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.tv.TvUtils;

import fragments.DeleteFavoriteFragment;

/**
 * 删除收藏界面
 *
 */
@NBSInstrumented
public class DeleteFavoriteActivity extends GarlatiaSinglePaneTransparentActivity {

    /**
     * Example: launch(ctx, movie, 3) stores movie under "aimee.intent.extra.ENTITY" and 3 under
     * "extra_position", then hands the bundle to TvUtils. Any reader of these extras must use
     * exactly these keys. putSerializable compiles here only because Movie is a Serializable type.
     */
    public static void launch(Context context, Movie info, int position) {
        Bundle bundle = new Bundle();
        //% 节目
        bundle.putSerializable("aimee.intent.extra.ENTITY", info);
        //% 列表位置
        bundle.putInt("extra_position", position);
        TvUtils.startActivityWithExtras(context, DeleteFavoriteActivity.class, bundle);
    }

    @Override
    public AimeeFragment createFragment() {
        // A fresh fragment is built on each call.
        return new DeleteFavoriteFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Begin comes before super.onCreate and end after it, so the creation span includes the
        // base class setup.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
