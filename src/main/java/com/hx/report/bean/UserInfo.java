package com.hx.report.bean;

/**
 * 用户信息. A logged-out user leaves both fields null.
 */
public class UserInfo {
    public String uid;// 用户id
    public String isvip;// 会员等级
}
