// Stand-in for the BesTV auth SDK's result bean.
package com.lanvezo.ott.beans;

public class BesTVResult {
    private boolean successed;
    private int retCode;
    private int resultCode;
    private String resultMsg;
    private Object obj;

    public boolean isSuccessed() {
        return successed;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
