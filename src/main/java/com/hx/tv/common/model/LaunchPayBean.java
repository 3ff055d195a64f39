package com.hx.tv.common.model;

import android.content.Context;

/**
 * One request to open the pay flow, queued by LaunchRouter.postPayRequest.
 */
public class LaunchPayBean {
    public Context context;
    public int fromCode;
    public int thirdFrom;
    public String exit;
}
