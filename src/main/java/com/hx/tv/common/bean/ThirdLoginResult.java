package com.hx.tv.common.bean;

/**
 * Outcome of a sign-in through the device maker's account.
 */
public class ThirdLoginResult {
    public boolean result;
    public boolean showToast;
    public String errorMsg;
}
