package com.hx.tv.common.bean;

/**
 * Device facts sent as the extinfo JSON of order and login requests.
 */
public class ServiceReport {

    public String memSize;
}
