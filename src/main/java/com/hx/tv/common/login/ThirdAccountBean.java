package com.hx.tv.common.login;

/**
 * The account a device maker's sign-in hands over: its customer id and its token (hxut). Sent to
 * the server as JSON text, so the fields keep their names.
 */
public class ThirdAccountBean {
    private String customerId;
    private String hxUT;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getHxUT() {
        return hxUT;
    }

    public void setHxUT(String hxUT) {
        this.hxUT = hxUT;
    }
}
