// Stand-in for the default track selector of the renamed ExoPlayer fork: keeps the selection parameters (disabled renderers, overrides, bitrate cap).
package com.google.android.exo2player.trackselection;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exo2player.source.TrackGroupArray;

import java.util.Arrays;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters();

    /**
     * Context and factory are ignored here. ExoPlayer's selector uses the factory to make its
     * adaptive track selections.
     */
    public DefaultTrackSelector(Context context, com.google.android.exo2player.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    /** A builder on the current parameters. */
    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }

    /**
     * Only stores the new parameters. ExoPlayer's selector also starts a new track selection when
     * they change.
     */
    public void setParameters(ParametersBuilder builder) {
        parameters = builder.build();
    }

    public Parameters getParameters() {
        return parameters;
    }

    public static final class Parameters {
        final SparseBooleanArray disabled = new SparseBooleanArray();
        final SparseArray<SelectionOverride> overrides = new SparseArray<>();
        int maxVideoBitrate = Integer.MAX_VALUE;

        /** The override of a renderer, or null. */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            // Ignores groups, so each renderer keeps just one override. ExoPlayer keys the
            // overrides of a renderer by track group array.
            return overrides.get(rendererIndex);
        }

        public boolean isDisabled(int rendererIndex) {
            return disabled.get(rendererIndex);
        }

        public int getMaxVideoBitrate() {
            return maxVideoBitrate;
        }
    }

    public static final class ParametersBuilder {
        private final Parameters parameters = new Parameters();

        ParametersBuilder(Parameters from) {
            for (int i = 0; i < from.disabled.size(); i++) {
                parameters.disabled.put(from.disabled.keyAt(i), from.disabled.valueAt(i));
            }
            for (int i = 0; i < from.overrides.size(); i++) {
                parameters.overrides.put(from.overrides.keyAt(i), from.overrides.valueAt(i));
            }
            parameters.maxVideoBitrate = from.maxVideoBitrate;
        }

        /** Disables or enables a renderer. */
        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            parameters.disabled.put(rendererIndex, disabled);
            return this;
        }

        /** Clears the overrides of a renderer. */
        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            parameters.overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            parameters.overrides.put(rendererIndex, override);
            return this;
        }

        /** Caps the video bitrate. */
        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            parameters.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        /**
         * Returns the builder's own Parameters object, so later setter calls on the same builder
         * change parameters already set. ExoPlayer's build returns a separate, immutable
         * Parameters.
         */
        Parameters build() {
            return parameters;
        }
    }

    /**
     * The tracks picked in one group: groupIndex the group index, tracks the track indices, length their number.
     */
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = Arrays.copyOf(tracks, tracks.length);
            this.length = tracks.length;
        }
    }
}
