// Stand-in for the BesTV auth SDK's HTTP result bean.
package com.lanvezo.ott.beans;

import java.util.Map;

import org.json.JSONObject;

public class BesTVHttpResult {
    private String requestUrl;
    private Map<String, String> requestParam;
    private int statusCode;
    private int resultCode;
    private String resultMsg;
    private JSONObject body;
    private Object obj;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
