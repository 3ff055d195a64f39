// Stand-in for the data spec of the renamed ExoPlayer fork: the uri a load asks for.
package com.google.android.exo2player.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + "]";
    }
}
