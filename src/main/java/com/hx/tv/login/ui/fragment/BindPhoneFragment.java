/*
 * Reuses the phone-login fragment's form and request flow but sends the phone and code to the
 * bind-phone call together with the "bup" value taken from the arguments, and inflates its own
 * layout. callBindThirdAccount lets a caller feed in a third-party account bean, whose customer id
 * and hxUT are written into the inherited fields before the same bind request is issued.
 */
package com.hx.tv.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hx.tv.common.login.ThirdAccountBean;
import com.hx.tv.common.util.GLog;
import com.hx.tv.login.R;
import com.hx.tv.login.api.LoginApiClient;

public class BindPhoneFragment extends PhoneLoginFragment {

    private String bindSource;

    @Override
    public void requestCheckCode() {
        // phone and code are the inherited values gathered by the parent form. This fragment
        // listens for the response, so the parent's result handling applies to binding too.
        checkCodeRequest.setDataSource(LoginApiClient.INSTANCE.bindPhone(phone, code, bindSource));
        checkCodeRequest.setListener(this);
        checkCodeRequest.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_fragment_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bindSource stays null, and that null is what is passed to bindPhone.
        if (getArguments() != null) {
            bindSource = getArguments().getString("bup");
            GLog.e("bup:" + bindSource);
        }
    }

    @Override
    public void onContentCreated(LayoutInflater inflater, View view) {
        super.onContentCreated(inflater, view);
    }

    private void bindThirdAccount(ThirdAccountBean thirdAccountBean) throws Exception {
        // The inherited customerId and hxUt must be set before refresh, so the request's response
        // handling sees the third-party account values.
        customerId = thirdAccountBean.getCustomerId();
        hxUt = thirdAccountBean.getHxUT();
        checkCodeRequest.setDataSource(LoginApiClient.INSTANCE.bindPhone(phone, code, bindSource));
        checkCodeRequest.setListener(this);
        checkCodeRequest.refresh();
    }

    /**
     * bindThirdAccount declares a checked exception; this wrapper lets callers invoke it without a
     * catch, and the original throwable propagates unchanged.
     */
    public static void callBindThirdAccount(BindPhoneFragment fragment, ThirdAccountBean thirdAccountBean) {
        try {
            fragment.bindThirdAccount(thirdAccountBean);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 将受检异常原样抛出，调用方无需声明 throws
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
