// Stand-in for the HTTP licence callback of the renamed ExoPlayer fork: holds the licence url, data source factory, body and request headers.
package com.google.android.exo2player.drm;

import com.google.android.exo2player.upstream.DefaultHttpDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpMediaDrmCallback {
    public final String licenseUrl;
    public final DefaultHttpDataSourceFactory dataSourceFactory;
    public final JSONObject body;
    public final Map<String, String> requestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String licenseUrl, DefaultHttpDataSourceFactory dataSourceFactory, JSONObject body) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
        this.body = body;
    }

    /**
     * Sets a header sent with every licence request.
     */
    public void setKeyRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }
}
