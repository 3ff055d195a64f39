/*
 * Diagnostic screen that shows one block of device and playback-capability text. onCreate inflates
 * the layout and runs three ExoHelper checks, storing the results in static AppConfig fields. It
 * then assembles the text from Build, DeviceInfo2, DeviceUtils, those fields and the stored HDR
 * setting, and puts it into the machine_info view. onStart and onStop forward to BaseApplication
 * after their super calls. All lifecycle and input overrides are wrapped in NBS instrumentation
 * like the other activities.
 */
package com.hx.tv.my.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.util.DeviceInfo2;
import com.hx.tv.my.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;

import app.tv.AppConfig;

import app.util.DeviceUtils;

import tv.danmaku.ijk2.media.player.ExoHelper;

@NBSInstrumented
@Route(path = "/my/activity/machine")
public class MachineActivity extends AppCompatActivity {
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_machine);
        TextView machineInfo = (TextView) findViewById(R.id.machine_info);

        // These three writes set static AppConfig fields, and the text below reads them back:
        // updating under the ROOT label, debugMode under DRM, pushEnabled under HDCP. Other
        // readers of AppConfig see these values once this screen has opened.
        AppConfig.updating = ExoHelper.isDeviceRooted();
        AppConfig.debugMode = ExoHelper.isDrmSupported();
        AppConfig.pushEnabled = ExoHelper.isHDCPSupported();
        // HDR counts as available for any stored setting other than MediaType.MEDIA_NULL.
        boolean hdrAvailable = !MediaType.MEDIA_NULL.equals(AppSettings.getInstance().getSupportHDR());

        // The memory line prints AppConfig.pendingResult with a "G" suffix; it is not computed
        // here. Resolution appears as width x height, followed by dpi.
        String tips = "设备版本号："+Build.VERSION.SDK_INT
                +"\n设备版本名："+Build.VERSION.RELEASE
                +"\n设备型号："+DeviceInfo2.getModel()
                +"\n设备品牌："+DeviceInfo2.getBrand()
                +"\n设备制造商："+Build.MANUFACTURER
                +"\n设备基板名称："+Build.BOARD
                +"\n产品名称："+Build.PRODUCT
                +"\n设备名称："+Build.DEVICE
                +"\n设备分辨率："+ DeviceUtils.getScreenWidth(this)
                +"x"+DeviceUtils.getScreenHeight(this)
                +" dpi:"+DeviceUtils.getDensityDpi(this)
                +"\n totalMem:"+AppConfig.pendingResult+"G"
                +"\n 支持DRM:"+AppConfig.debugMode+
                "\n 是否ROOT:"+AppConfig.updating+
                "\n 支持HDCP:"+AppConfig.pushEnabled+
                "\n 支持HDR:"+hdrAvailable+"\n"
                ;
        machineInfo.setText(tips);
        // Placed after setText, so the measured create span includes the capability checks and the
        // text building.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        // doOnStart runs after super.onStart, and onStop mirrors it with doOnStop after
        // super.onStop.
        super.onStart();
        ((BaseApplication)getApplication()).doOnStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
        ((BaseApplication)getApplication()).doOnStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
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
}
