package com.hx.tv.common.bean;

/**
 * Body of the server time request; serverTime is in seconds.
 */
public class ServerTime {

    public long serverTime;
}
