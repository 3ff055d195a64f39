/*
 * Builds the multi-line text of the debug overlay from the player kernel setting, the given
 * resolution, the view's position, duration, buffered position and speed, and the app package
 * name, with the caller's extra text appended last.
 */
package com.garlatia.baseplayer.player;

import android.content.Context;

import com.garlatia.baseplayer.player.ijk.media.IjkVideoView;

/**
 * Text of the debug overlay drawn over the video.
 */
public final class DebugInfoFormatter {

    private DebugInfoFormatter() {
    }

    public static String format(IjkVideoView videoView, Context context, String others, String resolution) {
        StringBuilder builder = new StringBuilder();
        builder.append("player:").append(Settings.getInstance().getPlayer()).append('\n');
        builder.append("resolution:").append(resolution).append('\n');
        // Position and duration read 0 while the view's player is not prepared.
        builder.append("position:").append(videoView.getCurrentPosition())
                .append('/').append(videoView.getDuration()).append('\n');
        builder.append("buffered:").append(videoView.getBufferedPosition()).append('\n');
        builder.append("speed:").append(videoView.getCurrentPlaySpeed()).append('\n');
        builder.append("package:").append(context.getPackageName()).append('\n');
        builder.append(others);
        return builder.toString();
    }
}
