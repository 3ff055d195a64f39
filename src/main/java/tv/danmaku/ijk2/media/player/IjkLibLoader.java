/*
 * Pluggable strategy for loading a native library given its name.
 */
package tv.danmaku.ijk2.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
