// Stand-in for the default data source factory of the renamed ExoPlayer fork: http loads go through the given factory.
package com.google.android.exo2player.upstream;

import android.content.Context;

public final class class__2 implements case__2.tt_2 {
    public final HttpDataSource.ff_2 httpFactory;

    public class__2(Context context, HttpDataSource.ff_2 httpFactory) {
        this.httpFactory = httpFactory;
    }
}
