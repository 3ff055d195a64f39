package com.hx.tv.detail.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.hx.tv.common.model.price.SPay;

/**
 * Answer of the detail's authentic call: the title's own pay state, copied onto its SPay.
 */
public class AuthenticBean {
    @JSONField(name = "spay")
    public boolean sPay;
    @JSONField(name = "limit_type")
    public int limitType = SPay.NEEDLESS;
    @JSONField(name = "play_type")
    public int playType = SPay.NEEDLESS;
}
