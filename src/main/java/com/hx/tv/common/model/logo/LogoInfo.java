/*
 * Serializable wrapper for a list of LogoTime entries. PlayerLogoInfo.reset walks this list to
 * clear each entry's done flag.
 */
package com.hx.tv.common.model.logo;

import java.io.Serializable;
import java.util.List;

public class LogoInfo implements Serializable {

    private List<LogoTime> timeList;

    public List<LogoTime> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<LogoTime> timeList) {
        this.timeList = timeList;
    }
}
