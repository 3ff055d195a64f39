// Stand-in for the default data source factory of the renamed ExoPlayer fork: http loads go through the given factory.
package com.google.android.exo2player.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final HttpDataSource.Factory httpFactory;

    public DefaultDataSourceFactory(Context context, HttpDataSource.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }
}
