/*
 * Shows a transparent screen for deleting one playback-history entry, opened only through launch
 * because no route is declared. launch puts the program and its list index into a Bundle and
 * starts this activity with it. DeleteHistoryFragment is supplied as the single pane. Every other
 * override wraps the matching superclass callback with NBS instrumentation and changes nothing
 * else.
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

import fragments.DeleteHistoryFragment;

/**
 * 删除播放记录界面
 *
 */
@NBSInstrumented
public class DeleteHistoryActivity extends GarlatiaSinglePaneTransparentActivity {

    /**
     * The keys match those in DeleteFavoriteActivity.launch. For example, position 0 is stored as
     * the int 0 under "extra_position", and info is stored under "aimee.intent.extra.ENTITY".
     * Because the value is put as Serializable, Movie must stay Serializable for this to compile.
     */
    public static void launch(Context context, Movie info, int position) {
        Bundle bundle = new Bundle();
        //% 节目
        bundle.putSerializable("aimee.intent.extra.ENTITY", info);
        //% 列表位置
        bundle.putInt("extra_position", position);
        TvUtils.startActivityWithExtras(context, DeleteHistoryActivity.class, bundle);
    }

    @Override
    public AimeeFragment createFragment() {
        // Each call returns a new DeleteHistoryFragment instance.
        return new DeleteHistoryFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key code, then returns whatever the superclass decides, so this override
        // does not consume any key itself.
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
