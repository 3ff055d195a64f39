/*
 * Static helpers for media playback settings: choosing and toggling the player core, mapping a
 * definition level to its request code, and checking codec support. initMediaType reads the saved
 * media type and passes it to applyMediaPlayer, which writes the player choice into the player's
 * Settings singleton.
 */
package com.hx.tv.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.garlatia.baseplayer.player.Settings;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.DefiniteType;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.util.DeviceInfo2;
import com.hx.tv.common.util.GLog;

import androidx.annotation.Nullable;

public class PlayerMediaUtils {

    /**
     * Toggles between the two cores: EXO gives SYSTEM, and any other value, null included, gives
     * EXO.
     */
    public static MediaType switchMediaType(MediaType mediaType) {
        if (mediaType == MediaType.MEDIA_EXO) {
            return MediaType.MEDIA_SYSTEM;
        } else {
            return MediaType.MEDIA_EXO;
        }
    }

    /**
     * 清晰度对应的请求参数，格式为：${清晰度码}|1，如：2|1
     */
    public static String getDefinitionCode(DefiniteType definiteType) {
        switch (definiteType) {
            case DEFINITE_4K:
                return "5|1";
            case DEFINITE_1080P:
                return "4|1";
            case DEFINITE_720P:
                return "3|1";
            case DEFINITE_480P:
                return "2|1";
            // Any other definition value gives "-1|1"; a null argument throws, because a switch on
            // an enum cannot take null.
            default:
                return "-1|1";
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static boolean isCodecSupported(String type) {
        boolean result = false;
        // Walks every codec on the device, encoders included, and stops at the first exact
        // MIME-type match; every type checked is logged on the way.
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            final String[] types = codecInfo.getSupportedTypes();
            for (String ty : types) {
                Log.i("MediaCodecList", "type:" + ty);
                if (ty.equals(type)) {
                    result = true;
                    break;
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }

    public static MediaType initMediaType() {
        GLog.infoDetail("getModel:" + DeviceInfo2.getModel() + " Build.PRODUCT:" + Build.PRODUCT);
        // On API 15 and below, the render setting is changed before the player core is applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Settings.getInstance().setRender(2);
        }
        // The saved type may be null, and applyMediaPlayer then falls back to EXO; the raw saved
        // value, null or not, is what gets returned.
        MediaType mediaType = AppSettings.getInstance().getMediaType();
        GLog.infoDetail("set mediaType:" + mediaType);
        applyMediaPlayer(mediaType);
        return mediaType;
    }

    public static void applyMediaPlayer(@Nullable MediaType defMediaType) {
        if (defMediaType == null) {
            // 默认使用EXO内核
            defMediaType = MediaType.MEDIA_EXO;
        }
        switch (defMediaType) {
            case MEDIA_SYSTEM:
                Settings.getInstance().setPlayer(1);
                break;
            case MEDIA_EXO:
                Settings.getInstance().setPlayer(3);
                break;
            // Any enum value other than SYSTEM and EXO uses the same player as EXO, but with
            // MediaCodec turned on.
            default:
                Settings.getInstance().setPlayer(3);
                Settings.getInstance().setUsingMediaCodec(true);
                break;
        }
    }
}
