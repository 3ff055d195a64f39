// Stand-in for the HLS source of the renamed ExoPlayer fork.
package hls;

import android.net.Uri;

import com.google.android.exo2player.upstream.DataSource;

import source.PlaybackSource;

public final class HlsSource implements PlaybackSource {
    private final Uri uri;

    private HlsSource(Uri uri) {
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

        /**
         * The data source factory is ignored; the source only carries its uri and loads no
         * playlist.
         */
        public HlsSource createMediaSource(Uri uri) {
            return new HlsSource(uri);
        }
    }
}
