package com.garlatia.lib.model;

import com.garlatia.frame.playersdk.StreamInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The media being played, parsed from the mediaInfo JSON given to prepare, plus what
 * authorization and stream selection add to it.
 */
public class MediaInfo {
    public String vid;
    public String epid;
    public String vtype;
    public String mid;
    public String accessToken;
    public String hxut;

    /**
     * Streams of the current authorization, keyed by stream code.
     */
    public Map<String, StreamInfo> resolutionMap = new HashMap<>();
    /**
     * Bitrate in kbit/s as text, keyed by hx resolution index.
     */
    public Map<Integer, String> hxResolutionMap = new HashMap<>();

    public String originalPlayUrl;
    public String proxyPlayUrl;

    @Override
    public String toString() {
        return "MediaInfo{" +
                "vid='" + vid + '\'' +
                ", epid='" + epid + '\'' +
                ", vtype='" + vtype + '\'' +
                ", mid='" + mid + '\'' +
                '}';
    }
}
