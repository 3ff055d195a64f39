/*
 * User profile response bound by fastjson: phone, avatar, username, a super and a normal VIP tier
 * (each a UserVipResponse), a status and the system time.
 */
package com.hx.tv.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserResponse implements Serializable {
    /**
     * Has no JSONField, so fastjson binds it by its field name "status".
     */
    public int status;

    @JSONField(name = "phone")
    public String phone;
    /**
     * vip超级标签
     */
    @JSONField(name = "vip_super")
    public UserVipResponse vipSuper;

    /**
     * VIP普通标签
     */
    @JSONField(name = "vip_normal")
    public UserVipResponse vipNormal;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "username")
    public String username;
    /**
     * 系统时间
     */
    @JSONField(name = "sys_time")
    public String sysTime="";


}
