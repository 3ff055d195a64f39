/*
 * Serializable logo configuration pairing a LogoInfo named slogn with a rate string and a
 * position. rate defaults to "" and position to 0. Unlike LogoInfoZp, the rate is returned as a
 * raw string with no parsing.
 */
package com.hx.tv.common.model.logo;

import java.io.Serializable;

public class LogoInfoSk implements Serializable {
    /**
     * Its time entries are reset by PlayerLogoInfo.reset together with those of LogoInfoZp.
     */
    private LogoInfo slogn;

    private String rate = "";
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public String getRate() {
        return rate;
    }

    public LogoInfo getSlogn() {
        return slogn;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSlogn(LogoInfo slogn) {
        this.slogn = slogn;
    }
}
