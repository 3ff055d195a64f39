/*
 * One timed logo entry: a start time, a duration, a type, an effect type and a flag recording
 * whether it has already run. The flag is set through setArleadDo and cleared again by
 * PlayerLogoInfo.reset.
 */
package com.hx.tv.common.model.logo;

import java.io.Serializable;

public class LogoTime implements Serializable {


    public int getContinuedTime() {
        return continuedTime;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setContinuedTime(int continuedTime) {
        this.continuedTime = continuedTime;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The units of these times are not fixed by this class; both default to 0.
     */
    public int continuedTime = 0;  //  总共持续时间
    public int startTime = 0; //   开始时间
    public int type = 0;
    public int effectType = 0;

    /**
     * Starts false. Nothing here sets it, and PlayerLogoInfo.reset returns it to false.
     */
    public boolean isArleadDo() {
        return isArleadDo;
    }

    public void setArleadDo(boolean arleadDo) {
        isArleadDo = arleadDo;
    }

    public boolean isArleadDo = false;  //是否已执行
}
