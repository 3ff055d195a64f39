// Stand-in for the media source of the renamed ExoPlayer fork: the uri to play and its kind.
package source;

import android.net.Uri;

public interface PlaybackSource {
    Uri getUri();
}
