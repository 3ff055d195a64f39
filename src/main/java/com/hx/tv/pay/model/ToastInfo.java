/*
 * Toast content read by fastjson: a title, description and picture URL as nullable strings, plus
 * an integer flag. Each value is kept as given, with no validation and no defaults other than null
 * and 0.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.jetbrains.annotations.Nullable;

public final class ToastInfo {
    @JSONField(name = "toastTitle")
    @Nullable
    private String toastTitle;
    /**
     * The JSON key is the lower-case toastflag, while the field and accessors use toastFlag, so
     * the annotation supplies the key that fastjson reads.
     */
    @JSONField(name = "toastflag")
    private int toastFlag;
    @JSONField(name = "toastPicUrl")
    @Nullable
    private String toastPicUrl;
    @JSONField(name = "toastDesc")
    @Nullable
    private String toastDesc;

    @Nullable
    public final String getToastTitle() {
        return this.toastTitle;
    }

    public final int getToastFlag() {
        return this.toastFlag;
    }

    @Nullable
    public final String getToastPicUrl() {
        return this.toastPicUrl;
    }

    @Nullable
    public final String getToastDesc() {
        return this.toastDesc;
    }

    public final void setToastTitle(@Nullable String toastTitle) {
        this.toastTitle = toastTitle;
    }

    public final void setToastFlag(int toastFlag) {
        this.toastFlag = toastFlag;
    }

    public final void setToastPicUrl(@Nullable String toastPicUrl) {
        this.toastPicUrl = toastPicUrl;
    }

    public final void setToastDesc(@Nullable String toastDesc) {
        this.toastDesc = toastDesc;
    }
}
