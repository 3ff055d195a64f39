/*
 * Serializable holder for an account's access token, third token, expiry value, user id and
 * customer id. Its plain getters and setters accept any value, including null for the strings.
 */
package com.github.norderel.android.aimee.app.account;

import java.io.Serializable;

public class AimeeAccount implements Serializable {

    private String accessToken;

    private String thirdToken;

    /**
     * expiresIn and userId are primitive longs, so an account never given them reports 0 rather
     * than null.
     */
    private long expiresIn;

    private long userId;

    private String customerId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCustomerId() {
        return customerId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
