/*
 * Sends fire-and-forget report requests through one shared OkHttp client, exposed as a singleton
 * through the nested Holder. initClient must run before any of the three request methods, because
 * they all use the static client and only initClient assigns it. Each method builds a request
 * (form POST, GET with query parameters, or JSON POST), enqueues it asynchronously and reports the
 * outcome to the callback. A network failure or a non-2xx status calls onFailure, and a 2xx status
 * calls onSuccess. If the response body is null, neither callback method is called, but the
 * response is still closed.
 */
package com.hx.report.http;

import android.text.TextUtils;
import android.util.Log;

import callback.ReportCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class ReportHttpClient {

    /**
     * Static and null until initClient runs; each initClient call replaces it.
     */
    private static OkHttpClient client;

    private ReportHttpClient() {

    }

    /**
     * Returns the same instance every time; the client it uses is static, so all callers share it.
     */
    public static ReportHttpClient getInstance() {
        return Holder.getInstance();
    }

    public void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        //设置使用https的时候 访问http的链接
        builder.connectionSpecs(Arrays.asList( ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
        // The builder goes through the instrumentation wrapper, which builds and returns the
        // client used by every request.
        client = NBSOkHttp3Instrumentation.builderInit(builder);
    }

    /**
     * key-value形式传参数 表单提交
     **/
    public void postForm(String url, HashMap<String, String> params, final ReportCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Entries whose value is null or empty are skipped, so a map {a=1, b=""} posts
                // only a=1.
                if (!TextUtils.isEmpty(params.get(key))) {
                    builder.add(key, params.get(key));
                }
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        // OkHttp runs these callbacks on its dispatcher thread, not on the caller's thread, so
        // callback code must not touch UI directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    Log.e("response","fail1");
                    callback.onFailure();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null && callback != null){
                    if (response.isSuccessful()){
                        callback.onSuccess();
                    }else {
                        callback.onFailure();
                    }
                }
                // Closing releases the response's connection, and it runs whether or not a
                // callback was notified.
                response.close();
            }
        });
    }
    /**
     * 拼接url参数，get请求
     **/
    public void getWithParams(String url,HashMap<String, String> params,final ReportCallback callback) {
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(params.get(key))){
                    // addQueryParameter percent-encodes the key and value; as in postForm, null or
                    // empty values are dropped.
                    httpBuilder.addQueryParameter(key, params.get(key));
                }
            }
        }
        builder.url(httpBuilder.build());
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null && callback != null){
                    if (response.isSuccessful()){
                        callback.onSuccess();
                    }else {
                        callback.onFailure();
                    }
                }
                response.close();
            }
        });
    }
    /**
     * json格式传参数  post请求
     **/
    public void postJson(String url,String json,ReportCallback callback) {
        // The JSON string is sent unchanged with a UTF-8 JSON media type; nothing here checks that
        // it is valid JSON.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null && callback != null){
                    if (response.isSuccessful()){
                        callback.onSuccess();
                    }else {
                        callback.onFailure();
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Holds the single instance, which the JVM creates when Holder is first used, on the first
     * getInstance call.
     */
    public static class Holder  {

        private static final ReportHttpClient instance = new ReportHttpClient();

        private Holder() {

        }

        public static ReportHttpClient getInstance() {
            return instance;
        }
    }
}
