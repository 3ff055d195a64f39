/*
 * Holds two strings, ds and rate, in one process-wide instance that getInstance builds lazily
 * under a class lock. Both start as empty strings, so the getters return "" until a setter runs.
 */
package com.hx.tv.postbean;

import java.io.Serializable;

public class ProxBean implements Serializable {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ProxBean proxBean = null;
    private String ds = "";
    private String rate = "";

    private ProxBean() {
    }

    public static ProxBean getInstance() {
        if (null == proxBean) {
            synchronized (ProxBean.class) {
                if (null == proxBean) {
                    proxBean = new ProxBean();
                }
            }
        }
        return proxBean;
    }

    public String getDs() {
        return ds;
    }

    public String getRate() {
        return rate;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
