// Stand-in for the ijk player library's media metadata holder: MediaInfo only keeps a reference to it.
package tv.danmaku.ijk2.media.player;

public class IjkMediaMeta {
}
