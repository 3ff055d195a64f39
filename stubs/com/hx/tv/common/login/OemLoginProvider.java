// Stand-in for the device maker's sign-in plugin at /login/third: no maker account service here, so the terminal is never usable and every sign-in answers not signed in.
package com.hx.tv.common.login;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.bean.ThirdLoginResult;

import io.reactivex.Observable;

@Route(path = LaunchRouter.THIRD_LOGIN_PATH)
public class OemLoginProvider implements ThirdLoginProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public Observable<ThirdLoginResult> login() {
        return Observable.just(notSignedIn());
    }

    @Override
    public Observable<ThirdLoginResult> isLogin() {
        return Observable.just(notSignedIn());
    }

    @Override
    public boolean terminalIsOk() {
        return false;
    }

    @Override
    public void onResumeCheckLogin() {
    }

    @Override
    public void exit() {
    }

    private static ThirdLoginResult notSignedIn() {
        ThirdLoginResult result = new ThirdLoginResult();
        result.result = false;
        result.errorMsg = "no device maker account";
        return result;
    }
}
