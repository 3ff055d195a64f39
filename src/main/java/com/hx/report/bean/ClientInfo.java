package com.hx.report.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 客户端信息, sent with every report.
 */
public class ClientInfo {
    public String ud;// 设备id
    public String uv;// 本次启动的uv
    public String version;// 版本号.渠道号
    public String platform;// 平台
    public String source;// 渠道号
    @JSONField(name = "package")
    public String packageX;// 包渠道号
    public String terminal;// 终端类型
    public String brand;// 品牌 型号
    public String sys_ver;// SDK版本&系统版本
    public String env;// 上报环境, set by ReportSdk.report
}
