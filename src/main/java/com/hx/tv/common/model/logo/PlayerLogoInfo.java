/*
 * Groups the two logo configurations, zp and sk. reset clears the done flag on every LogoTime
 * reachable through them, so each timed logo entry can be triggered again.
 */
package com.hx.tv.common.model.logo;

import java.io.Serializable;

public class PlayerLogoInfo implements Serializable {

    private LogoInfoSk sk;
    private LogoInfoZp zp;

    public LogoInfoSk getSk() {
        return sk;
    }

    public LogoInfoZp getZp() {
        return zp;
    }

    /**
     * Entries are changed in place, zp's list first and then sk's. A null configuration, LogoInfo,
     * time list or entry is skipped at each level instead of throwing. Any other holder of the
     * same LogoTime objects sees the cleared flags.
     */
    public void reset(){
        //重置logo
        if (zp != null) {
            if (zp.getLogo() != null) {
                if (zp.getLogo().getTimeList() != null) {
                    for (int i = 0; i < zp.getLogo().getTimeList().size(); i++) {
                        if (zp.getLogo().getTimeList().get(i) != null) {
                            zp.getLogo().getTimeList().get(i).setArleadDo(false);
                        }
                    }
                }
            }
        }
        if (sk != null) {
            if (sk.getSlogn() != null) {
                if (sk.getSlogn().getTimeList() != null) {
                    for (int i1 = 0; i1 < sk.getSlogn().getTimeList().size(); i1++) {
                        if (sk.getSlogn().getTimeList().get(i1) != null) {
                            sk.getSlogn().getTimeList().get(i1).setArleadDo(false);
                        }
                    }
                }
            }
        }
    }

    public void setSk(LogoInfoSk sk) {
        this.sk = sk;
    }

    public void setZp(LogoInfoZp zp) {
        this.zp = zp;
    }
}
