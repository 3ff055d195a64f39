package model;

/**
 * What the moviedom page was playing when it left for a detail page or another tab: the row, whether
 * it was full screen and the playback offset; position -1 means nothing to restore.
 */
public class PlayState {
    public int position = -1;
    public boolean isFullScreen;
    public int formPosition;

    public void reset() {
        position = -1;
        isFullScreen = false;
        formPosition = 0;
    }
}
