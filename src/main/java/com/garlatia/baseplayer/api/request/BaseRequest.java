/*
 * Provides a base for asynchronous HTTP calls that parse a ResponseBean envelope and route the
 * outcome to the onSuccess or onError hooks. startRequest builds either a JSON POST, a form POST
 * or a GET with query parameters, then enqueues it on the shared OkHttpClient with this object as
 * the callback. OkHttp then calls onResponse or onFailure. onResponse reads the body as text,
 * parses it into ResponseBean of clazz and calls onSuccess only for code 2000 with a non-null
 * result. Subclasses override the two hooks, which run on OkHttp's callback thread.
 */
package com.garlatia.baseplayer.api.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garlatia.baseplayer.api.HttpClientManager;
import com.garlatia.baseplayer.player.model.ResponseBean;

import androidx.annotation.NonNull;

import network.NetworkUtils2;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import callback.RequestListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<T> implements Callback {

  /**
   * This is a public static field that is not final, so any code can change it.
   */
  public static int NO_NETWORK_CODE = 1000;//无网络
  public HashMap<String, String> parameter;
  /**
   * json defaults to "", which makes startRequest choose form or query parameters unless the JSON
   * constructor sets it.
   */
  public String ud, path, json = "";
  /**
   * 是否为post请求
   */
  public boolean isPost = true;

  /**
   * Holds the Call created by the most recent startRequest.
   */
  private Call call;
  public Class clazz;

  /**
   * Is stored by the constructors but not read anywhere in this class.
   */
  private RequestListener<T> listener;

  public BaseRequest(String uniqueId, Class clazz, HashMap<String, String> hashMap, String url,
      RequestListener<T> requestListener) {
    this.ud = uniqueId;
    this.clazz = clazz;
    this.path = url;
    this.listener = requestListener;
    // Copies the entries into a new map, so later edits to the caller's map do not affect this
    // request. A null map makes putAll throw.
    parameter = new HashMap<>();
    parameter.putAll(hashMap);
  }

  public BaseRequest(String uniqueId, Class clazz, HashMap<String, String> hashMap, String url) {
    this(uniqueId, clazz, hashMap, url, null);
  }

  /**
   * 传json，适用于Post请求
   *
   * @param uniqueId 唯一标识
   * @param clazz 类名
   * @param url 请求地址
   * @param requestListener 请求监听器
   */
  public BaseRequest(String uniqueId, Class clazz, String json, String url,
      RequestListener<T> requestListener) {
    // This constructor leaves parameter empty, so startRequest's form and query loops add nothing.
    this.ud = uniqueId;
    this.clazz = clazz;
    this.path = url;
    this.listener = requestListener;
    this.json = json;
    parameter = new HashMap<>();
  }

  @Override
  public void onFailure(@NonNull Call call, @NonNull IOException e) {
    // Logs each failure by its type. A failure whose message is exactly "Canceled" stops after
    // logging, and every other failure reaches onError with code 0.
    if (e instanceof SocketTimeoutException) {
      Logger.error("api_info", getLogPrefix() + "onFailure SocketTimeoutException......." + e.toString());
    } else if (e instanceof ConnectException) {
      Logger.error("api_info", getLogPrefix() + "onFailure ConnectException......." + e.toString());
    } else {
      Logger.error("api_info", getLogPrefix() + "onFailure ......." + e.toString());
    }
    if ("Canceled".equals(e.getMessage())) {
      return;
    }
    onError(0, e.getMessage());
  }

  @Override
  public void onResponse(@NonNull Call call, @NonNull Response response) {
    Logger.debug("api_info", getLogPrefix() + "onResponse response:" + response.toString());
    // A missing body is reported with the HTTP status code and reason phrase instead of an
    // envelope code.
    if (response.body() == null) {
      Logger.error("api_info", getLogPrefix() + "onResponse response.body():" + response.body());
      onError(response.code(), response.message());
      return;
    }
    String dataString = "";
    ResponseBody body = null;
    try {
      body = response.body();
      dataString = inputStream2String(body.byteStream());
    } catch (Exception e) {
      Logger.error("api_info", getLogPrefix() + "onResponse Exception:" + e.getMessage());
    } finally {
      // Closing the body in finally releases it even when the read threw. In that case dataString
      // stays "".
      if (body != null) {
        body.close();
      }
    }
    Logger.debug("api_info", getLogPrefix() + "onResponse body:" + dataString);
    ResponseBean<T> tBaseResponseBean = null;
    T result = null;
    // A parse failure is only logged and leaves tBaseResponseBean null, which leads to the
    // HTTP-status onError below.
    try {
      // clazz supplies the actual type argument T of ResponseBean
      tBaseResponseBean = (ResponseBean<T>) JSON
          .parseObject(dataString, new TypeReference<ResponseBean<T>>(clazz) {
          });
      result = tBaseResponseBean.result;
    } catch (Exception e) {
      Logger.error("api_info", getLogPrefix() + "parseObject Exception:" + e.getMessage());
    }
    if (tBaseResponseBean == null) {
      Logger.error("api_info", getLogPrefix() + "itemResponse==null");
      onError(response.code(), response.message());
    } else {
      // Only 2000 with a non-null result counts as success. For example, code 2000 with a null
      // result gives onError(2000, message), and code 4001 gives onError(4001, message).
      if (tBaseResponseBean.code == 2000) {
        if (result == null) {
          Logger.error("api_info", getLogPrefix() + "result==null");
          onError(tBaseResponseBean.code, tBaseResponseBean.message);
        } else {
          onSuccess(result);
        }
      } else {
        Logger.error("api_info", getLogPrefix() + "itemResponse.code!=2000");
        onError(tBaseResponseBean.code, tBaseResponseBean.message);
      }
    }
  }

  public String getLogPrefix() {
    return "url:" + getPath() + " ud:" + ud + " ";
  }

  public String getPath() {

    return path;
  }

  /**
   * 将输入流转化成字符串
   *
   * @param is 输入流
   * @return 字符串
   * @throws IOException
   */
  public String inputStream2String(InputStream is) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int total = 0;
    byte[] b = new byte[4096];
    for (int n; (n = is.read(b)) != -1; ) {
      total += n;
      Logger.debug("api_info", getLogPrefix() + "total:" + total);
      out.write(b, 0, n);
    }
    return out.toString();
  }

  /**
   * The request shape is chosen in this order: a POST with a non-empty json gets a JSON body, any
   * other POST gets a form body from parameter, and a GET gets parameter as query pairs. The
   * returned Call can be used to cancel the request.
   */
  public Call startRequest() {
    Logger.info("api_info",
        getLogPrefix() + "startRequest.......isConnected:" + NetworkUtils2.isConnected());
    OkHttpClient okHttpClient = HttpClientManager.getInstance();
    Request request = null;
    if (isPost) {
      if (!TextUtils.isEmpty(json)) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        request = new Request.Builder().url(getPath())
            .post(body)
            .build();
      } else {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> stringStringEntry : parameter.entrySet()) {

          String key = stringStringEntry.getKey();
          String value = stringStringEntry.getValue();
          // Replaces a null or empty value with "" so that every key still becomes a form field.
          if (TextUtils.isEmpty(value)) {
            value = "";
          }
          builder.add(key, value);
        }
        FormBody body = builder.build();
        request = new Request.Builder().url(getPath()).post(body).build();
      }
    } else {
      // path must be a valid http or https URL, because HttpUrl.parse returns null otherwise.
      HttpUrl parse = HttpUrl.parse(getPath());
      HttpUrl.Builder newBuilder = parse.newBuilder();
      for (Map.Entry<String, String> stringStringEntry : parameter.entrySet()) {
        newBuilder.addQueryParameter(stringStringEntry.getKey(),
            stringStringEntry.getValue());
      }
      HttpUrl build = newBuilder.build();
      request = new Request.Builder().url(build).get().build();
    }
    // enqueue returns at once. The outcome arrives later through onResponse or onFailure on an
    // OkHttp thread.
    call = okHttpClient.newCall(request);
    call.enqueue(this);
    // Logs the "ts" and "uuid" entries, or "null" for either one that is absent.
    Logger.info(
        "api_info",
        getLogPrefix() + "startRequest ts >>" + parameter.get("ts") + " random >>"
            + parameter.get("uuid"));
    Logger.debug("api_info", getLogPrefix() + "startRequest request:" + request.toString());
    Logger.debug("api_info", getLogPrefix() + "startRequest parameter:" + parameter.toString());
    return call;
  }

  /**
   * Does nothing by default. Subclasses override it to receive the parsed result.
   */
  public void onSuccess(T result) {

  }

  public void onError(int code, String msg) {

  }


}
