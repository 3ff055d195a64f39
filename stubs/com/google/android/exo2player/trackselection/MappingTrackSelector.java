// Stand-in for the mapping track selector of the renamed ExoPlayer fork: it keeps the tracks mapped to each renderer (MappedTrackInfo).
package com.google.android.exo2player.trackselection;

import com.google.android.exo2player.source.TrackGroupArray;

public class MappingTrackSelector {
    private MappedTrackInfo mappedTrackInfo;

    /** The tracks of the prepared source, as the player maps them. */
    public void setMappedTrackInfo(MappedTrackInfo mappedTrackInfo) {
        this.mappedTrackInfo = mappedTrackInfo;
    }

    /** Null until a source is prepared. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    /**
     * Renderer types (1 audio, 2 video, 3 text, 4 metadata) with their track groups.
     */
    public static final class MappedTrackInfo {
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        public MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }
}
