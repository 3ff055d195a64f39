// Stand-in for the media source events of the renamed ExoPlayer fork; LoadData describes the media a load brought.
package source;

import com.google.android.exo2player.Format;

public interface SourceEventListener {
    final class LoadData {
        /** 0 default, 1 audio, 2 video. */
        public final int trackType;
        public final Format trackFormat;

        public LoadData(int trackType, Format trackFormat) {
            this.trackType = trackType;
            this.trackFormat = trackFormat;
        }
    }
}
