// Stand-in for the OkHttp data source factory of the renamed ExoPlayer fork: holds the client and the user agent.
package tv.danmaku.ijk2.media.player;

import com.google.android.exo2player.upstream.HttpDataSource;

import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    public final OkHttpClient client;
    public final String userAgent;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent) {
        this.client = client;
        this.userAgent = userAgent;
    }
}
