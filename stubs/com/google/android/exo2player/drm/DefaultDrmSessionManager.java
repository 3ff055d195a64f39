// Stand-in for the DRM session manager of the renamed ExoPlayer fork: it only holds what its builder was given.
package com.google.android.exo2player.drm;

import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager {
    public final UUID uuid;
    public final FrameworkMediaDrm provider;
    public final boolean multiSession;
    public final boolean playClearSamplesWithoutKeys;
    public final HttpMediaDrmCallback callback;

    private DefaultDrmSessionManager(Builder builder, HttpMediaDrmCallback callback) {
        this.uuid = builder.uuid;
        this.provider = builder.provider;
        this.multiSession = builder.multiSession;
        this.playClearSamplesWithoutKeys = builder.playClearSamplesWithoutKeys;
        this.callback = callback;
    }

    public static class Builder {
        private UUID uuid;
        private FrameworkMediaDrm provider;
        private boolean multiSession;
        private boolean playClearSamplesWithoutKeys;

        /**
         * Stores uuid and provider with no null check. ExoPlayer's builder rejects a null uuid or
         * a null provider.
         */
        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, FrameworkMediaDrm provider) {
            this.uuid = uuid;
            this.provider = provider;
            return this;
        }

        public Builder setMultiSession(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public Builder setPlayClearSamplesWithoutKeys(boolean playClearSamplesWithoutKeys) {
            this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
            return this;
        }

        public <T> DefaultDrmSessionManager<T> build(HttpMediaDrmCallback callback) {
            return new DefaultDrmSessionManager<>(this, callback);
        }
    }
}
