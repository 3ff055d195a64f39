package com.garlatia.baseplayer.player;

import okhttp3.OkHttpClient;

/**
 * Process-wide options of the player core, kept in memory.
 */
public final class Settings {
    private static final Settings INSTANCE = new Settings();

    /**
     * Player kernel; 3 is the one that can play Widevine content.
     */
    private int player = 1;
    private int aspectRatioMode = 0;
    private boolean enforceMarlinDrm = false;
    private boolean showDebugInfo = false;
    private OkHttpClient.Builder defaultOkHttpClientBuilder;

    private Settings() {
    }

    public static Settings getInstance() {
        return INSTANCE;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public int getAspectRatioMode() {
        return aspectRatioMode;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }

    public boolean isEnforceMarlinDrm() {
        return enforceMarlinDrm;
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    public void setDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    /**
     * Null unless a builder was supplied; HttpClientManager then builds its own client.
     */
    public OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        return defaultOkHttpClientBuilder;
    }
}
