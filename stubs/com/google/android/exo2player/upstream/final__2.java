// Stand-in for the HTTP data source factory of the renamed ExoPlayer fork: holds the user agent.
package com.google.android.exo2player.upstream;

public class final__2 {
    public final String userAgent;

    public final__2(String userAgent) {
        this.userAgent = userAgent;
    }
}
