// Stand-in for the HTTP data source factory of the renamed ExoPlayer fork: holds the user agent.
package com.google.android.exo2player.upstream;

public class DefaultHttpDataSourceFactory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
