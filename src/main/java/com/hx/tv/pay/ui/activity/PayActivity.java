/*
 * Pay screen whose fragment type comes from the current PayType: QRPay gets a QR fragment and
 * OutActivityPay gets a PayFragment. Activity results reach that fragment through both onResult
 * and onActivityResult. A back press is first offered to the fragment's exit warning. The
 * "extra_from" extra read in onCreate decides, at destroy time, whether setExit(true) is called.
 */
package com.hx.tv.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import androidx.annotation.NonNull;
import com.hx.tv.common.util.GLog;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.ui.fragment.PayBaseFragment;
import com.hx.tv.pay.ui.fragment.qr.PayFragmentWithQr;
import payfragment.PayFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
@Route(path = "/pay/activity")
public class PayActivity extends PayBaseActivity {

    /**
     * Stays null when the pay type is neither QRPay nor OutActivityPay; createFragment then
     * returns null, and every use below checks for null.
     */
    public PayBaseFragment fragment2 = null;
    private String fromSource = "";

    @Override
    public AimeeFragment createFragment() {
        switch (PayType.Companion.getThisPay()){
            case QRPay:
                fragment2 = new PayFragmentWithQr();
                break;
            case OutActivityPay:
                fragment2 = new PayFragment();
                break;
            default:
                break;
        }
        return fragment2;
    }

    @Override
    public void onResult(int requestCode, int resultCode, @NonNull Intent data) {
        GLog.infoDetail("requestCode:" + requestCode);
        Fragment fragment = this.fragment2;
        if (fragment != null) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GLog.infoDetail("requestCode:" + requestCode);
        Fragment fragment = this.fragment2;
        if (fragment != null) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed(){
        // The back press is consumed only when the fragment exists, is visible and showExitWarning
        // returns true; otherwise the default back handling runs.
        if(fragment2 != null && !fragment2.isHidden() && fragment2.showExitWarning()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            try {
                // getStringExtra returns null when the extra is absent, which is why onDestroy
                // checks fromSource for null.
                fromSource = getIntent().getStringExtra("extra_from");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy(){
        // Only a screen opened with "/pay/upgrade_member" as its source calls setExit(true) before
        // the base destroy runs.
        if(fromSource != null && fromSource.equals("/pay/upgrade_member")){
            setExit(true);
        }
        super.onDestroy();
    }

    @Override
	public void onResume(){
		NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		NBSGestureInstrument.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
    // 监控手柄按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode);
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public void onRestart(){
		NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart(){
		NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
	}

    @Override
	public void onStop(){
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
