/*
 * Logo configuration holding a LogoInfo, a position and a rate string in the form "a|b". getRate
 * turns that string into the ratio b / a, and falls back to the float value of 16/9 whenever the
 * string cannot be used.
 */
package com.hx.tv.common.model.logo;

import android.text.TextUtils;

import java.io.Serializable;

public class LogoInfoZp implements Serializable {
    private String rate ;
    private LogoInfo logo;
    private int position = 0;

    public LogoInfo getLogo() {
        return logo;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Splits on '|' and divides the second number by the first in float. For example, "9|16" gives
     * 16/9, about 1.7778, which matches the default, while "16|9" gives 0.5625. Parts after the
     * second are ignored. Null, empty, single-part or non-numeric input returns the default. "0|5"
     * does not throw, because float division by zero returns Infinity.
     */
    public double getRate() {
        if (TextUtils.isEmpty(rate)) {
            // 默认16:9
            return 1.7777777910232544;
        } else {
            String[] split = rate.split("\\|");
            if (split != null && split.length > 1) {
                try {
                    float value1 = Float.valueOf(split[0]);
                    float value2 = Float.valueOf(split[1]);

                    return value2 / value1;
                } catch (Exception e) {
                    e.printStackTrace();
                    // 默认16:9
                    return 1.7777777910232544;
                }
            } else {
                // 默认16:9
                return 1.7777777910232544;
            }
        }
    }

    public void setLogo(LogoInfo logo) {
        this.logo = logo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
