package com.hx.tv.common.login;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.hx.tv.common.bean.ThirdLoginResult;

import io.reactivex.Observable;

/**
 * Sign-in through the device maker's own account, served at LaunchRouter.THIRD_LOGIN_PATH.
 */
public interface ThirdLoginProvider extends IProvider {

    Observable<ThirdLoginResult> login();

    Observable<ThirdLoginResult> isLogin();

    boolean terminalIsOk();

    void onResumeCheckLogin();

    void exit();
}
