// Stand-in for the data spec of the renamed ExoPlayer fork: the uri a load asks for.
package com.google.android.exo2player.upstream;

import android.net.Uri;

public final class goto__2 {
    public final Uri uri;

    public goto__2(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + "]";
    }
}
