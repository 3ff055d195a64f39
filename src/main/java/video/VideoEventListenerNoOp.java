/*
 * Provides empty static versions of video playback callbacks. Each takes an ff_2 listener as its
 * first argument and ignores every argument, so calling any of them has no effect. They can stand
 * wherever a callback body is required but nothing should happen.
 */
package video;

import android.view.Surface;

import com.google.android.exo2player.Format;
import com.google.android.exo2player.video.ff_2;

import decoder.DecoderCounters;

/**
 * No-op default implementations of the video event callbacks.
 */
public final class VideoEventListenerNoOp {
    public static void onInputFormatChanged(ff_2 listener, Format format) {
    }

    public static void onDecoderEnabled(ff_2 listener, DecoderCounters decoderCounters) {

    }

    /**
     * The size, rotation and pixel aspect ratio arguments are accepted and discarded, like the
     * listener.
     */
    public static void onVideoSizeChanged(ff_2 listener, int width, int height,
                                          int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * The dropped frame count and elapsed time are not recorded anywhere.
     */
    public static void onDroppedFrames(ff_2 listener, int count, long elapsedMs) {

    }

    public static void onRenderedFirstFrame(ff_2 listener, Surface surface) {

    }

    /**
     * The decoder name and timing values are ignored, so the return does not depend on them.
     */
    public static void onDecoderInitialized(ff_2 listener, String decoderName,
                                            long initializedTimestampMs, long initializationDurationMs) {

    }

    public static void onDecoderDisabled(ff_2 listener, DecoderCounters decoderCounters) {

    }


}
