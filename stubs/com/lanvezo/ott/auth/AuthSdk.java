// Stand-in for the BesTV operator auth SDK: no sign-in service is reached, so every login answers failed.
package com.lanvezo.ott.auth;

import android.content.Context;

import com.lanvezo.ott.beans.BesTVResult;

public class AuthSdk {
    public interface LoginCallback {
        void onResult(BesTVResult result);
    }

    private AuthSdk() {
    }

    public static void init(Context context, boolean flag) {
    }

    public static void login(boolean flag, int timeOut, LoginCallback callback) {
        BesTVResult result = new BesTVResult();
        result.setRetCode(-1);
        result.setResultCode(-1);
        result.setResultMsg("not authenticated");
        callback.onResult(result);
    }
}
