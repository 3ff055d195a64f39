package sdk;

import android.content.Context;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.frame.playersdk.PlayerVideoInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import logging.Logger;

import tv.danmaku.ijk2.media.player.IMediaPlayer;

/**
 * Fills PlayerVideoInfo from the authorization and the player, and builds the local proxy url
 * used for privately encrypted streams.
 */
public final class VideoInfoUpdater {
    private static final String TAG = "VideoInfoUpdater";
    /**
     * Port of the local HLS proxy.
     */
    public static int proxyPort = 8990;

    private VideoInfoUpdater() {
    }

    /**
     * A preview (play_type 2) marks the video as preview; link_type 3 marks it as DRM.
     */
    public static void updateAuthInfo(PlayerVideoInfo info, PlayAuth playAuth) {
        if (info == null || playAuth == null) {
            return;
        }
        info.isPreview = playAuth.isSk();
        info.isDrmVideo = playAuth.link_type == 3;
    }

    /**
     * Duration and size come from the prepared player. For a preview the preview duration is the
     * length of the preview stream.
     */
    public static void updatePlayerInfo(PlayerVideoInfo info, PlayAuth playAuth, IMediaPlayer mp) {
        if (info == null) {
            return;
        }
        info.videoDuration = (int) mp.getDuration();
        if (playAuth != null && playAuth.isSk()) {
            info.previewDuration = info.videoDuration;
        }
        updateVideoSize(info, mp);
    }

    public static void updateVideoSize(PlayerVideoInfo info, IMediaPlayer mp) {
        if (info == null || mp == null) {
            return;
        }
        info.videoWidth = mp.getVideoWidth();
        info.videoHeight = mp.getVideoHeight();
    }

    /**
     * The proxy fetches playUrl itself; the media identifiers are logged with the request.
     */
    public static String buildProxyUrl(Context context, String hxut, String vid, String epid, String vtype,
                                       String playUrl, String position) {
        Logger.debug(TAG, "buildProxyUrl vid:" + vid + " epid:" + epid + " vtype:" + vtype + " position:" + position);
        String encoded;
        try {
            encoded = URLEncoder.encode(playUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = playUrl;
        }
        return String.format(Locale.US, "http://%s:%d/proxy.m3u8?m3u8Url=%s", "127.0.0.1", proxyPort, encoded);
    }
}
