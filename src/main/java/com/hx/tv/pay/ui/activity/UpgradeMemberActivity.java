/*
 * Hosts the member-upgrade payment screen at a routed path. createFragment picks the fragment from
 * the current pay type and keeps it in fragment3, so that activity results and back presses can be
 * forwarded to that same instance. The remaining lifecycle, touch and key overrides wrap the base
 * calls with instrumentation hooks, and onResume also runs the login check.
 */
package com.hx.tv.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import payfragment.OutActivityPayFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.util.GLog;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.ui.fragment.UpgradeMemberFragment;
import com.hx.tv.pay.ui.fragment.qr.UpgradeMemberFragmentWithQr;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@Route(path = "/pay/upgrade_member")
@NBSInstrumented
public class UpgradeMemberActivity extends PayBaseActivity {
  /**
   * Only createFragment sets this, so it stays null until then and after a pay type outside the
   * two cases; every forwarding method below checks for null.
   */
  public UpgradeMemberFragment fragment3 = null;

  // 根据当前支付方式创建对应的 Fragment
  @Override
  public AimeeFragment createFragment() {
    // QRPay gets the QR upgrade fragment and OutActivityPay gets the out-activity fragment. Any
    // other pay type leaves fragment3 unchanged, so the value returned can be null.
    switch (PayType.Companion.getThisPay()) {
      case QRPay:
        fragment3 = new UpgradeMemberFragmentWithQr();
        break;
      case OutActivityPay:
        fragment3 = new OutActivityPayFragment();
        break;
      default:
        break;
    }
    return fragment3;
  }

  @Override
  public void onResult(int requestCode, int resultCode, @Nullable Intent data) {
    GLog.infoDetail("requestCode:" + requestCode);
    if (fragment3 != null) {
      fragment3.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // super runs first, so the base activity handles the result before the fragment sees it.
    super.onActivityResult(requestCode, resultCode, data);
    GLog.infoDetail("requestCode:" + requestCode);
    if (fragment3 != null) {
      fragment3.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // A hidden fragment is skipped and back goes straight to the default behaviour; when
    // tryShowExitWarning returns true the press is consumed and the activity stays open.
    if (fragment3 != null && !fragment3.isHidden()) {
      if (fragment3.tryShowExitWarning()) return;
    }
    super.onBackPressed();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    // The begin and end instrumentation calls bracket super, so the measured span covers the base
    // resume work; the login check runs after the activity has resumed.
    NBSAppInstrumentation.activityResumeBeginIns(this);
    super.onResume();
    LaunchRouter.checkLoginOnResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    NBSGestureInstrument.dispatchTouchEvent(motionEvent);
    return super.dispatchTouchEvent(motionEvent);
  }

  @Override
  public void onCreate(Bundle bundle) {
    NBSAppInstrumentation.activityCreateBeginIns(this);
    super.onCreate(bundle);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int i, KeyEvent keyEvent) {
    NBSActionInstrumentation.onKeyDownAction(i);
    return super.onKeyDown(i, keyEvent);
  }

  @Override
  public void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this);
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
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
