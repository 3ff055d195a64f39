// Stand-in for the DRM session manager of the renamed ExoPlayer fork: it only holds what its builder was given.
package com.google.android.exo2player.drm;

import java.util.UUID;

public class DefaultDrmSessionManager<T> implements forr_2 {
    public final UUID uuid;
    public final this__2 provider;
    public final boolean multiSession;
    public final boolean playClearSamplesWithoutKeys;
    public final break__2 callback;

    private DefaultDrmSessionManager(ff_2 builder, break__2 callback) {
        this.uuid = builder.uuid;
        this.provider = builder.provider;
        this.multiSession = builder.multiSession;
        this.playClearSamplesWithoutKeys = builder.playClearSamplesWithoutKeys;
        this.callback = callback;
    }

    public static class ff_2 {
        private UUID uuid;
        private this__2 provider;
        private boolean multiSession;
        private boolean playClearSamplesWithoutKeys;

        public ff_2 tt(UUID uuid, this__2 provider) {
            this.uuid = uuid;
            this.provider = provider;
            return this;
        }

        public ff_2 tt(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public ff_2 ff(boolean playClearSamplesWithoutKeys) {
            this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
            return this;
        }

        public <T> DefaultDrmSessionManager<T> tt(break__2 callback) {
            return new DefaultDrmSessionManager<>(this, callback);
        }
    }
}
