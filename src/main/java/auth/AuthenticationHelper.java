/*
 * Builds and sends the playback authorization request, and builds a signed JSON payload used
 * elsewhere. authenticate cancels any running calls and tells the listener it has started. It then
 * fills a parameter map from MediaInfo, ExtraInfo and the common parameters, and hands it to
 * sendRequest, which picks the cast or the play endpoint. The resulting OkHttp Call is kept in the
 * static requestCall, so only one request is tracked at a time across the whole process. The
 * anonymous PlayAuthCallback copies the media identifiers and the request id onto the result
 * before passing it to the listener.
 */
package auth;

import android.text.TextUtils;

import logging.Logger;

import appconfig.DeviceConfig;

import com.garlatia.baseplayer.api.request.AuthPlayRequest;
import com.garlatia.baseplayer.api.request.AuthCastRequest;
import com.garlatia.baseplayer.player.Settings;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.lib.Constants;
import com.garlatia.lib.model.ExtraInfo;
import com.garlatia.lib.model.MediaInfo;

import java.util.HashMap;
import java.util.UUID;

import parser.MediaInfoParser;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AuthenticationListener;
import callback.PlayAuthCallback;

import tv.danmaku.ijk2.media.player.ExoHelper;

public class AuthenticationHelper {

    /**
     * Shared static state: each sendRequest overwrites requestCall with the newest call, and
     * cancelRequests cancels whichever of the two fields is set and not already cancelled.
     */
    public static Call requestCall = null, authCall = null;

    /**
     * The nonce is a random UUID with its dashes removed (36 characters minus 4, so 32 hex
     * characters), and ts is in milliseconds; if any put throws, the error is logged and the
     * fields added so far are still returned.
     */
    public static String buildSignJson(String epid, String sign) {
        JSONObject json = new JSONObject();
        try {
            json.put("channelId", DeviceConfig.channelId);
            json.put("epid", epid);
            json.put("sign", sign);
            json.put("version", DeviceConfig.version);
            json.put("deviceId", DeviceConfig.deviceId);

            String random = UUID.randomUUID().toString().replace("-", "");
            long ts = System.currentTimeMillis();
            json.put("ts", ts);
            json.put("uuid", random);
            Logger.info("AuthenticationHelper", "getSignJsonString :  >>" + json.toString());
            Logger.debug("AuthenticationHelper", "getSignJsonString :  ts >>" + ts + "  random >>" + random);
        } catch (JSONException e) {
            Logger.error("AuthenticationHelper", "getSignJsonString JSONException " + e.getMessage());
        }
        return json.toString();
    }


    /**
     * Returns the random ud as soon as the request is started, not when the server answers; the
     * same ud is set on the PlayAuth given to the listener, so a caller can match a result to its
     * request.
     */
    public static String authenticate(boolean isLocal, final MediaInfo mediaInfo, ExtraInfo extraInfo, final AuthenticationListener listener) {
        // Cancelling before sending leaves the newest request as the only one still running.
        cancelRequests(); // cancel auth request
        if (null != listener) {
            listener.authenticationStart();
        }
        String ud = UUID.randomUUID().toString().replace("-", "");
        Logger.debug("AuthenticationHelper", "authentication ud:" + ud);
        HashMap<String, String> params = new HashMap<>();
        // Order matters: base parameters go in first, so later puts from fillExtraParams,
        // including customParam and extInfo, replace any base entry with the same key.
        fillBaseParams(mediaInfo, extraInfo, params);
        fillExtraParams(params, mediaInfo, extraInfo);
        requestServerAuth(ud, isLocal, extraInfo, params, listener, mediaInfo);
        return ud;
    }


    public static void cancelRequests() {
        if (null != authCall && !authCall.isCanceled()) {
            authCall.cancel();
        }
        if (null != requestCall && !requestCall.isCanceled()) {
            requestCall.cancel();
        }
    }

    private static void fillBaseParams(MediaInfo mediaInfo, ExtraInfo extraInfo, HashMap<String, String> params) {
        params.put("vid", mediaInfo.vid);
        // epid is sent only when vtype is "5" or "12"; any other type leaves the key out.
        if ("5".equals(mediaInfo.vtype) || "12".equals(mediaInfo.vtype)) {
            params.put("epid", mediaInfo.epid);
        }
        params.put("vtype", mediaInfo.vtype);
        // Optional fields are added only when non-null and non-empty, so an unset value leaves no
        // key at all.
        if (!TextUtils.isEmpty(extraInfo.userId)) {
            params.put("userId", extraInfo.userId);
        }
        if (!TextUtils.isEmpty(extraInfo.terminalId)) {
            params.put("terminalId", extraInfo.terminalId);
        }
        if (!TextUtils.isEmpty(extraInfo.token)) {
            params.put("token", extraInfo.token);
        }
        if (!TextUtils.isEmpty(extraInfo.clientCallBack)) {
            params.put("clientCallBack", extraInfo.clientCallBack);
        }
        if (!TextUtils.isEmpty(extraInfo.epgProvince)) {
            // The province value is sent under the key consumeLocal.
            params.put("consumeLocal", extraInfo.epgProvince);
        }
        if (!TextUtils.isEmpty(extraInfo.otttv)) {
            params.put("otttv", extraInfo.otttv);
        }
        params.putAll(MediaInfoParser.getCommonParams());
    }


    private static void requestServerAuth(final String ud, boolean isLocal, ExtraInfo extraInfo, HashMap<String, String> params, final AuthenticationListener listener, final MediaInfo mediaInfo) {
        sendRequest(ud, isLocal, extraInfo.isCast, params, new PlayAuthCallback() {
            @Override
            public void onAuthSuccess(PlayAuth playAuth) {
                Logger.debug("AuthenticationHelper", "serverAuthentication onSuccess");
                if (null != listener) {
                    // The result is filled with the request's vid, epid (as playId), mid, vtype
                    // and ud; with a null listener the result is simply dropped.
                    playAuth.vid = mediaInfo.vid;
                    playAuth.playId = mediaInfo.epid;
                    playAuth.mid = mediaInfo.mid;
                    playAuth.vtype = mediaInfo.vtype;
                    playAuth.ud = ud;
                    listener.authenticationSuccess(playAuth);
                }
            }

            @Override
            public void onAuthError(String url, int errorCode, String msg) {
                Logger.debug("AuthenticationHelper", "serverAuthentication onError");
                if (null != listener) {
                    // The error path builds a new PlayAuth that carries the error code, the
                    // message and the same identifiers, and sets play_type to -1.
                    PlayAuth mediaInfo1 = new PlayAuth();
                    mediaInfo1.code = errorCode;
                    mediaInfo1.msg = msg;
                    mediaInfo1.vid = mediaInfo.vid;
                    mediaInfo1.playId = mediaInfo.epid;
                    mediaInfo1.mid = mediaInfo.mid;
                    mediaInfo1.vtype = mediaInfo.vtype;
                    mediaInfo1.ud = ud;
                    mediaInfo1.play_type = -1;
                    listener.authenticationError(mediaInfo1);
                }
            }
        });

    }

    public static void sendRequest(final String ud, boolean isLocal, boolean isCast, HashMap<String, String> params, final PlayAuthCallback callback) {
        // The cast path replaces the encryptType set in fillExtraParams without checking the
        // device type: for example, a non-TV device with DRM first gets "4", but it sends "16"
        // here.
        if (isCast) {
            if (ExoHelper.isDrmSupported()) {
                params.put("encryptType", "16");
            } else {
                params.put("encryptType", "0");
            }

            params.put("screenPlatform", "8");
            // isLocal is ignored for cast requests because false is always passed.
            requestCall = new AuthCastRequest(ud, false, params,
                    DeviceConfig.baseUrl + DeviceConfig.castAuthPath,
                    callback).startRequest();
        } else {
            String url = DeviceConfig.baseUrl + DeviceConfig.authPath;
            requestCall = new AuthPlayRequest(ud, isLocal, params, url, callback).startRequest();
        }
    }

    private static void fillExtraParams(HashMap<String, String> params,
                                        MediaInfo mediaInfo, ExtraInfo extraInfo) {
        // These puts can store null values, which HashMap accepts, when accessToken, openId or
        // extraJson is unset.
        params.put(DeviceConfig.accessTokenParam, mediaInfo.accessToken);
        params.put("openId", extraInfo.openId);
        params.put("apiVersion", "1.0.1");
        if (ExoHelper.isDrmSupported()) {
            // With DRM support, a TV device type gives "16" and any other type gives "4"; without
            // DRM support the value is "0".
            params.put("encryptType", Constants.TV.equals(DeviceConfig.deviceType) ? "16" : "4");
        } else {
            params.put("encryptType", "0");
        }

        // "1" when the settings enforce that DRM option or the device has no DRM support,
        // otherwise "2"; for example, DRM supported and not enforced gives "2".
        params.put("vsourceType", (Settings.getInstance().isEnforceMarlinDrm() || !ExoHelper.isDrmSupported()) ? "1" : "2");
        if (!TextUtils.isEmpty(extraInfo.useSk)) {
            params.put("useSk", extraInfo.useSk);
        }

        if (extraInfo.customParam != null) {
            params.putAll(extraInfo.customParam);
        }
        // Put after customParam, so extInfo overrides a custom entry with the same key.
        params.put("extInfo", extraInfo.extraJson);
    }
}
