// Stand-in for the DASH source of the renamed ExoPlayer fork.
package dash;

import android.net.Uri;

import com.google.android.exo2player.upstream.DataSource;

import source.PlaybackSource;

public final class DashSource implements PlaybackSource {
    private final Uri uri;

    private DashSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        private com.google.android.exo2player.drm.DrmSessionManager drmSessionManager;

        public Factory setDrmSessionManager(com.google.android.exo2player.drm.DrmSessionManager drmSessionManager) {
            this.drmSessionManager = drmSessionManager;
            return this;
        }

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The data source factory and DRM session manager are kept but never used: the source only
         * carries its uri and loads no manifest, where a DASH source loads through them.
         */
        public DashSource createMediaSource(Uri uri) {
            return new DashSource(uri);
        }
    }
}
