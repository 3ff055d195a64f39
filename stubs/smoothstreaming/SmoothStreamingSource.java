// Stand-in for the SmoothStreaming source of the renamed ExoPlayer fork.
package smoothstreaming;

import android.net.Uri;

import com.google.android.exo2player.upstream.DataSource;

import source.PlaybackSource;

public final class SmoothStreamingSource implements PlaybackSource {
    private final Uri uri;

    private SmoothStreamingSource(Uri uri) {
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

        public SmoothStreamingSource createMediaSource(Uri uri) {
            // Ignores the data source factory, whereas ExoPlayer's factories load media through
            // it.
            return new SmoothStreamingSource(uri);
        }
    }
}
