// Stand-in for the renderers factory of the renamed ExoPlayer fork; the stand-in player renders nothing.
package core;

import android.content.Context;

public final class RendererFactory {
    public RendererFactory(Context context) {
    }
}
