/*
 * Turns the two JSON strings handed to the player core into MediaInfo and ExtraInfo, and builds a
 * fresh parameter map for authorization requests. parseMediaInfo comes first, because
 * parseExtraInfo writes the access token into the MediaInfo it is given. A null MediaInfo there
 * throws, is caught, and the whole result is null. Settings such as platform or deviceId take the
 * top-level key and fall back to the same key inside customParam. Both parsers log and return null
 * rather than throw on malformed text.
 */
package parser;

import android.text.TextUtils;

import com.garlatia.lib.model.ExtraInfo;
import com.garlatia.lib.model.MediaInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import appconfig.DeviceConfig;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the mediaInfo and extInfo JSON given to the player core, and builds the parameters common
 * to every authorization request.
 */
public final class MediaInfoParser {
    private static final String TAG = "MediaInfoParser";

    private MediaInfoParser() {
    }

    /**
     * Returns null when the text is not JSON or has no vid. mid defaults to vid.
     */
    public static MediaInfo parseMediaInfo(String mediaInfo) {
        try {
            JSONObject json = new JSONObject(mediaInfo);
            MediaInfo info = new MediaInfo();
            info.vid = json.optString("vid");
            info.vtype = json.optString("vtype");
            info.epid = json.optString("epid");
            // vid is read first so it can be the fallback, e.g. {"vid":"a1"} gives mid "a1".
            // optString uses the fallback only when the key is absent, so an explicit empty mid
            // stays empty.
            info.mid = json.optString("mid", info.vid);
            // The check comes after every field is read; a missing or empty vid throws the whole
            // object away.
            if (TextUtils.isEmpty(info.vid)) {
                Logger.error(TAG, "parseMediaInfo no vid");
                return null;
            }
            return info;
        } catch (JSONException | NullPointerException e) {
            Logger.error(TAG, "parseMediaInfo " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the text is not JSON. The access token goes to mediaInfo. Keys missing at
     * the top level are taken from customParam.
     */
    public static ExtraInfo parseExtraInfo(MediaInfo mediaInfo, String extInfo) {
        try {
            JSONObject json = new JSONObject(extInfo);
            ExtraInfo info = new ExtraInfo();
            info.extraJson = extInfo;
            // customParam is filled before any other field because read() below looks up its
            // fallbacks in it.
            info.customParam = new HashMap<>();
            JSONObject custom = json.optJSONObject("customParam");
            if (custom != null) {
                Iterator<String> keys = custom.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    info.customParam.put(key, custom.optString(key));
                }
            }
            // This writes into the caller's MediaInfo, not into the returned ExtraInfo; a missing
            // key stores an empty token.
            mediaInfo.accessToken = json.optString("accessToken");
            info.host = json.optString("host");
            info.hostPath = json.optString("hostPath");
            info.logoPath = json.optString("logoPath");
            info.slognPath = json.optString("slognPath");
            info.x = json.optString("x");
            info.y = json.optString("y");
            // An absent isCast means false.
            info.isCast = json.optBoolean("isCast", false);
            info.userId = json.optString("userId");
            info.terminalId = json.optString("terminalId");
            info.token = json.optString("token");
            info.openId = json.optString("openId");
            info.clientCallBack = json.optString("clientCallBack");
            info.epgProvince = json.optString("epgProvince");
            // For example, top-level "tv" with customParam "box" gives "tv". Only customParam
            // "box" gives "box", and neither gives an empty string.
            info.platform = read(json, info.customParam, "platform");
            info.version = read(json, info.customParam, "version");
            info.deviceId = read(json, info.customParam, "deviceId");
            info.channelId = read(json, info.customParam, "channelId");
            info.otttv = read(json, info.customParam, "otttv");
            info.useSk = read(json, info.customParam, "useSk");
            return info;
        } catch (JSONException | NullPointerException e) {
            Logger.error(TAG, "parseExtraInfo " + e.getMessage());
            return null;
        }
    }

    /**
     * A top-level key that is present wins even when its value is empty, hiding the customParam
     * value.
     */
    private static String read(JSONObject json, Map<String, String> customParam, String key) {
        String value = customParam.get(key);
        return json.optString(key, value == null ? "" : value);
    }

    /**
     * Device identity from DeviceConfig plus a fresh timestamp and a dashless UUID.
     */
    public static HashMap<String, String> getCommonParams() {
        // The DeviceConfig values are read at call time, and every call makes its own ts and uuid.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceConfig.deviceId);
        params.put("channelId", DeviceConfig.channelId);
        params.put("version", DeviceConfig.version);
        params.put("platform", DeviceConfig.platform);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        params.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        return params;
    }
}
