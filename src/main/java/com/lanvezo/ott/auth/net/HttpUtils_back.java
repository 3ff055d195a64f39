/*
 * Sends a form-encoded POST and turns the JSON reply into a BesTVResult. The reply must hold a
 * Response object containing a Header, with an int RC and a string RM, and a Body object. RC fills
 * both retCode and resultCode, and RM fills the message. The wrapped BesTVHttpResult keeps the
 * URL, params, HTTP status and body. Any failure, from connecting to a missing JSON key, is logged
 * and returns an empty BesTVResult instead of throwing.
 */
package com.lanvezo.ott.auth.net;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils_back {
    /**
     * Milliseconds, applied separately to the connect step and to each read.
     */
    public static int defultTimeOut = 3 * 1000;

    public static String logTag = "http-request";

    public static BesTVResult syncPost(String url, Map<String, String> params) {
        return syncPost(url, params, defultTimeOut);
    }

    public static BesTVResult syncPost(String url, Map<String, String> params, int timeOut) {

        try {
            // Logs the full parameter map at error level on every call.
            LogUtils.error(logTag, "url:" + url + "\nparams:" + params, new Object[0]);
            // 创建Url对象
            URL URL = new URL(url);
            // 获取连接
            HttpURLConnection conn = (HttpURLConnection) URL.openConnection();
            // 设置参数
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoOutput(true);
            // 参数拼接
            StringBuffer paramData = new StringBuffer();
            // Joins pairs as key=value with & in map iteration order, e.g. {a=1, b=2} gives
            // "a=1&b=2"; keys and values are URL-encoded as UTF-8 and a null value becomes "null".
            Iterator<String> parmIter = params.keySet().iterator();
            boolean firstParam = true;
            while (parmIter.hasNext()) {
                if (firstParam) {
                    firstParam = false;
                } else {
                    paramData.append("&");
                }
                String key = parmIter.next();
                paramData.append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            // getBytes without a charset uses the platform default, but URL-encoded text is pure
            // ASCII, so the bytes are the same under any default.
            byte[] paramBuff = paramData.toString().getBytes();
            // 写入数据
            conn.getOutputStream().write(paramBuff);
            // 获取返回的数据
            InputStream is = conn.getInputStream();
            // The body is read before the status, so a 4xx or 5xx reply throws here and lands in
            // the catch instead of being returned.
            String responseBody = new String(StringUtils.readInputStream(is));
            // Reached only after a successful read, so this holds a status below 400.
            int responeCode = conn.getResponseCode();
            LogUtils.error(logTag, "responseBody:" + responseBody, new Object[0]);
            JSONObject json = new JSONObject(responseBody);
            JSONObject response = json.getJSONObject("Response");
            BesTVHttpResult result = new BesTVHttpResult();
            result.setRequestUrl(url);
            result.setRequestParam(params);
            result.setStatusCode(responeCode);
            JSONObject header = response.getJSONObject("Header");
            result.setResultCode(header.getInt("RC"));
            result.setResultMsg(header.getString("RM"));
            JSONObject body = response.getJSONObject("Body");
            result.setBody(body);
            result.setObj(body);
            BesTVResult bresult = new BesTVResult();
            bresult.setRetCode(result.getResultCode());
            bresult.setResultCode(result.getResultCode());
            bresult.setResultMsg(result.getResultMsg());
            bresult.setObj(result);
            return bresult;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "requesterror:" + e.getMessage(), new Object[0]);
            // Returns a freshly built result rather than null, so callers must detect failure from
            // its default fields.
            return new BesTVResult();
        }
    }
}
