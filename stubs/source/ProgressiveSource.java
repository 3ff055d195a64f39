// Stand-in for the progressive (single file) source of the renamed ExoPlayer fork.
package source;

import android.net.Uri;

import com.google.android.exo2player.upstream.DataSource;

import source.PlaybackSource;

public final class ProgressiveSource implements PlaybackSource {
    private final Uri uri;

    private ProgressiveSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveSource createMediaSource(Uri uri) {
            // Ignores the data source factory, whereas ExoPlayer's factories load media through
            // it.
            return new ProgressiveSource(uri);
        }
    }
}
