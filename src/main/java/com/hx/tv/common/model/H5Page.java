package com.hx.tv.common.model;

/**
 * The start-up H5 page of the global configuration: isOpen is "true" when it is shown, newH5Url
 * is its address.
 */
public class H5Page {
    public String isOpen;
    public String newH5Url;
}
