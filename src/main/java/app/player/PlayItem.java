/*
 * Read-only description of one playable item: ids, play URL, type and purchase flags.
 */
package app.player;

public interface PlayItem {
    String getCdnPlayUrl();

    String getPageId();

    String getPlayId();

    int getPlayType();

    String getSourceId();

    String getType();

    boolean isNeedBuy();

    boolean isZp();
}
