/*
 * Lazily builds a single process-wide OkHttpClient and returns that same instance on every later
 * call to getInstance. When Settings supplies a builder, that builder is used as given. Otherwise
 * a default builder is set up with fixed timeouts, a connection pool and a choice of TLS and
 * cleartext specs. The builder is then passed through NBSOkHttp3Instrumentation.builderInit to
 * produce the stored client.
 */
package com.garlatia.baseplayer.api;

import com.garlatia.baseplayer.player.Settings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

@NBSInstrumented
public final class HttpClientManager {

  /**
   * Stays null until the first getInstance call and is never replaced after that, so later changes
   * to Settings have no effect.
   */
  private static OkHttpClient mOkHttpClient;

  public static OkHttpClient getInstance() {
    // The outer check skips the lock once the client exists. The inner check stops two threads
    // that both saw null from each building a client.
    if (mOkHttpClient == null) {
      synchronized (HttpClientManager.class) {
        if (mOkHttpClient == null) {
          if (Settings.getInstance().getDefaultOkHttpClientBuilder() != null) {
            OkHttpClient.Builder defaultOkHttpClientBuilder = Settings.getInstance().getDefaultOkHttpClientBuilder();
            if(!(defaultOkHttpClientBuilder instanceof OkHttpClient.Builder)){
              mOkHttpClient = defaultOkHttpClientBuilder.build();
            }else {
              mOkHttpClient = NBSOkHttp3Instrumentation.builderInit(defaultOkHttpClientBuilder);
            }
          } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(25, TimeUnit.SECONDS);
            builder.writeTimeout(25, TimeUnit.SECONDS);
            // Keeps up to 32 idle connections and evicts each one after it has been idle for 5
            // minutes.
            builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));
            // MODERN_TLS covers https, and CLEARTEXT also allows plain http URLs.
            builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
            mOkHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
          }

        }
      }
    }
    return mOkHttpClient;
  }
}
