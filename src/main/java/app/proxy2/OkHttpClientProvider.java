/*
 * Builds one shared OkHttp client on first request and hands back that same instance on every
 * later call. It uses 10-second connect and 25-second read and write timeouts over a pooled
 * connection set, and NBSOkHttp3Instrumentation.builderInit turns the configured builder into the
 * client.
 */
package app.proxy2;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

@NBSInstrumented
public final class OkHttpClientProvider {
    /**
     * The pool keeps up to 64 idle connections, each for at most 5 minutes, and is shared by every
     * call through the single client.
     */
    private final static ConnectionPool connectionPool = new ConnectionPool(64, 5, TimeUnit.MINUTES);
    private static OkHttpClient client;

    public static okhttp3.OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientProvider.class) {
                if (client == null) {
                    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(25, TimeUnit.SECONDS);
                    builder.writeTimeout(25, TimeUnit.SECONDS);
                    builder.connectionPool(connectionPool);
                    client = NBSOkHttp3Instrumentation.builderInit(builder);
                }
            }
        }
        return client;
    }
}
