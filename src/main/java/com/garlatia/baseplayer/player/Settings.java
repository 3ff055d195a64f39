package com.garlatia.baseplayer.player;

import appconfig.DeviceConfig;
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
    /**
     * Render mode of the video view; 2 is set on old devices before the player is chosen.
     */
    private int render = 1;
    private boolean usingMediaCodec = false;
    /**
     * Keeps the video surface out of screenshots and non-secure displays.
     */
    private boolean secure = false;
    private boolean freedRebuildDecoder = false;
    private boolean handleAudioFocus = true;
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

    public int getRender() {
        return render;
    }

    public void setRender(int render) {
        this.render = render;
    }

    public boolean isUsingMediaCodec() {
        return usingMediaCodec;
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        this.usingMediaCodec = usingMediaCodec;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isFreedRebuildDecoder() {
        return freedRebuildDecoder;
    }

    public void setFreedRebuildDecoder(boolean freedRebuildDecoder) {
        this.freedRebuildDecoder = freedRebuildDecoder;
    }

    public boolean isHandleAudioFocus() {
        return handleAudioFocus;
    }

    /**
     * The product the core plays for, as the last prepare's extInfo set it.
     */
    public String getChannel() {
        return DeviceConfig.productId;
    }

    public String getPlatform() {
        return DeviceConfig.platform;
    }

    /**
     * Null unless a builder was supplied; HttpClientManager then builds its own client.
     */
    public OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        return defaultOkHttpClientBuilder;
    }
}
