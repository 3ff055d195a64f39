package com.hx.report.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.report.ErrorMediaInfo;

/**
 * 错误信息, kept in the report database by ErrorInfoDao until it is uploaded.
 */
public class ErrorInfo {
    @JSONField(serialize = false)
    public Long id;// 数据库主键
    public String etype;// 错误类型
    public String elevel;// 错误级别
    public String eapi;// 出错的接口
    public String ecode;// 错误码
    public String emsg;// 错误信息
    public long event_ts;// 发生时间
    public ErrorMediaInfo emedia;// 播放出错时的媒体信息
}
