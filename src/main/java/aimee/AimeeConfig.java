/*
 * Holds SDK settings as mutable string fields plus a debug flag, filled in through a fluent
 * Builder. Each Builder setter forwards to a static setter that writes one field on the builder's
 * config object and returns the value it wrote, and the getters read the fields back. build()
 * returns that same object, so setters called on the Builder after build() still change the config
 * already handed out. logTag starts as "AimeeApp", extraParams as the empty string, debug as
 * false, and every other string field as null.
 */
package aimee;

public class AimeeConfig {
    private String appKey;
    private String token;
    private String clientId;
    /**
     * Default tag that AimeeSdk.initialize passes to the logger unless setLogTag replaces it.
     * Passing null to setLogTag overwrites this default with null.
     */
    private String logTag = "AimeeApp";
    private String channel;
    private String deviceId;
    private String appName;
    private String partner;
    private String sessionId;
    private String secret;
    private String serverUrl;
    /**
     * AimeeSdk.initialize reads this to set Aimee's debug mode and to choose VERBOSE logging when
     * true or ERROR when false.
     */
    private boolean debug;
    /**
     * Defaults to empty rather than null, so getExtraParams returns a non-null value unless null
     * is set explicitly.
     */
    private String extraParams = "";

    public static final class Builder {
        /**
         * Created once per Builder, and every setter mutates this one object. Reusing a Builder
         * after build() therefore keeps editing the config it already returned, and two build()
         * calls on one Builder return the same object.
         */
        private AimeeConfig config = new AimeeConfig();

        /**
         * No validation happens here: any field never set keeps its default, which is null for
         * most strings.
         */
        public AimeeConfig build() {
            return config;
        }

        public Builder setDeviceId(String deviceId) {
            AimeeConfig.setDeviceId(config, deviceId);
            return this;
        }

        public Builder setSecret(String secret) {
            AimeeConfig.setSecret(config, secret);
            return this;
        }

        public Builder setAppKey(String appKey) {
            AimeeConfig.setAppKey(config, appKey);
            return this;
        }

        public Builder setAppName(String appName) {
            AimeeConfig.setAppName(config, appName);
            return this;
        }

        public Builder setLogTag(String logTag) {
            AimeeConfig.setLogTag(config, logTag);
            return this;
        }

        public Builder setChannel(String channel) {
            AimeeConfig.setChannel(config, channel);
            return this;
        }

        public Builder setExtraParams(String extraParams) {
            AimeeConfig.setExtraParams(config, extraParams);
            return this;
        }

        public Builder setDebug(boolean debug) {
            AimeeConfig.setDebug(config, debug);
            return this;
        }

        public Builder setClientId(String clientId) {
            AimeeConfig.setClientId(config, clientId);
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            AimeeConfig.setServerUrl(config, serverUrl);
            return this;
        }

        public Builder setPartner(String partner) {
            AimeeConfig.setPartner(config, partner);
            return this;
        }

        public Builder setSessionId(String sessionId) {
            AimeeConfig.setSessionId(config, sessionId);
            return this;
        }

        public Builder setToken(String token) {
            AimeeConfig.setToken(config, token);
            return this;
        }
    }

    /**
     * The static setters take the target config as a parameter so the Builder can write private
     * fields. Each returns its argument unchanged; for example, setDebug(c, true) stores true and
     * returns true.
     */
    public static boolean setDebug(AimeeConfig config, boolean debug) {
        config.debug = debug;
        return debug;
    }

    public static String setSessionId(AimeeConfig config, String sessionId) {
        config.sessionId = sessionId;
        return sessionId;
    }

    public static String setLogTag(AimeeConfig config, String logTag) {
        config.logTag = logTag;
        return logTag;
    }

    public static String setToken(AimeeConfig config, String token) {
        config.token = token;
        return token;
    }

    public static String setExtraParams(AimeeConfig config, String extraParams) {
        config.extraParams = extraParams;
        return extraParams;
    }

    public static String setAppName(AimeeConfig config, String appName) {
        config.appName = appName;
        return appName;
    }

    public static String setChannel(AimeeConfig config, String channel) {
        config.channel = channel;
        return channel;
    }

    public static String setDeviceId(AimeeConfig config, String deviceId) {
        config.deviceId = deviceId;
        return deviceId;
    }

    public static String setAppKey(AimeeConfig config, String appKey) {
        config.appKey = appKey;
        return appKey;
    }

    public static String setSecret(AimeeConfig config, String secret) {
        config.secret = secret;
        return secret;
    }

    public static String setClientId(AimeeConfig config, String clientId) {
        config.clientId = clientId;
        return clientId;
    }

    public static String setServerUrl(AimeeConfig config, String serverUrl) {
        config.serverUrl = serverUrl;
        return serverUrl;
    }

    public static String setPartner(AimeeConfig config, String partner) {
        config.partner = partner;
        return partner;
    }

    /**
     * Getters return the stored reference as is, with no defaulting, so unset fields come back
     * null.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getSecret() {
        return secret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPartner() {
        return partner;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }
}
