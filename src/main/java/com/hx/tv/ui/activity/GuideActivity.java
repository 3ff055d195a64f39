/*
 * One-time guide screen. Creating it records guide_showed in shared preferences and posts a
 * five-second timer that closes the screen through onBackPressed. GuideFragment fills three text
 * views with HTML-styled hints. The timer uses its own BackgroundRunner looper id, and the back,
 * enter and onBackPressed exits each remove callbacks for that id so a pending close cannot fire
 * after the user has left. The remaining overrides add instrumentation hooks.
 */
package com.hx.tv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tv.TvUtils;
import app.util.SharedPrefs;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.garlatia.tv.R;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import errorui.BaseErrorFragment;

/**
 * 新手引导界面.
 */
@NBSInstrumented
public class GuideActivity extends GarlatiaSinglePaneTransparentActivity {

  /**
   * Fragment shown by the guide screen; it sets the three hint texts after its layout is inflated.
   */
  public static class GuideFragment extends BaseErrorFragment {
    @Override
    public void onLayoutInflated(LayoutInflater inflater, View view) {
      super.onLayoutInflated(inflater, view);
      TextView loginGuide = view.findViewById(R.id.login_guide_text);
      loginGuide.setText(Html.fromHtml("登录后，可以查看与我相关的观看信息。"));

      TextView menuGuide = view.findViewById(R.id.menu_guide_text);
      // The font tag colours the key name inside the hint.
      menuGuide.setText(Html.fromHtml("按<font color=\"#D4B992\">【菜单】</font>键,可进入搜索、设置等功能"));

      TextView scrollGuide = view.findViewById(R.id.scroll_guide_text);
      // The br tag splits the hint into two lines, one for each key pair.
      scrollGuide.setText(Html.fromHtml("按<font color=\"#D4B992\">【上下】</font>方向键，可切换视频分类；<br />按<font color=\"#D4B992\">【左右】</font>方向键，可切换分类内视频；"));
    }

    @Override
    public int getLayoutId() {
      return R.layout.fragment_guide;
    }
  }

  /**
   * Looper id for the auto-close timer; set in the constructor so it exists before onCreate posts
   * to it.
   */
  private int timerId;

  public static void launch(Context context, Fragment fragment, int requestCode) {
    // Starts the guide for a result from the given fragment with an empty bundle, so the result
    // comes back to that fragment under requestCode.
    TvUtils.startActivityForResult(fragment,
        GuideActivity.class, new Bundle(), requestCode);
  }

  public GuideActivity() {
    this.timerId = BackgroundRunner.newLooperId();
  }

  @Override
  public void onBackPressed() {
    // Cancels the pending timer before leaving so it does not run again.
    BackgroundRunner.removeCallbacks(timerId);
    super.onBackPressed();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    NBSAppInstrumentation.activityCreateBeginIns(this);
    super.onCreate(savedInstanceState);
    // The flag is written on every creation, before the timer is posted.
    SharedPrefs.getDefault(this).putBoolean("guide_showed", true);
    // 5s后自动关闭界面.
    BackgroundRunner.postDelayed(timerId, new Runnable() {

      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Closing through onBackPressed clears the timer id the same way a manual back does.
        onBackPressed();
        NBSRunnableInstrumentation.sufRunMethod(this);
      }
    }, 5000L);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public AimeeFragment createFragment() {
    return new GuideFragment();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode);
    // Enter and back keys close the screen at once and consume the event, so onBackPressed is not
    // reached by this back key.
    if (TvUtils.isEnterKey(keyCode) || keyCode == KeyEvent.KEYCODE_BACK) {
      BackgroundRunner.removeCallbacks(timerId);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * This and the lifecycle overrides below only wrap the default behaviour with instrumentation
   * hooks.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    NBSGestureInstrument.dispatchTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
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
