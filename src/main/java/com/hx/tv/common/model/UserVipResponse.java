/*
 * One VIP tier bound by fastjson: level, start and end timestamps, and a contract status.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserVipResponse {
    /**
     * 会员等级
     */
    @JSONField(name = "level")
    public int level;
    /**
     * 会员开始时间 时间戳
     */
    @JSONField(name = "start_time")
    public long startTime;

    /**
     * VIP到期时间
     */
    @JSONField(name = "end_time")
    public long endTime;

    /**
     * Its possible values are not defined in this class.
     */
    @JSONField(name = "contract_status")
    public int contractStatus;
}
