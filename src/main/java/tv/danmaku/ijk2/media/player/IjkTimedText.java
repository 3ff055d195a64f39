package tv.danmaku.ijk2.media.player;

import android.graphics.Rect;

/**
 * Structure describing a timed text.
 *
 */
public final class IjkTimedText {
    /**
     * Both fields are set only in the constructor and are returned as given.
     */
    private Rect mTextBounds;
    private String mTextChars;

    /**
     * @param bounds bounding rectangle for the timed text
     * @param text the text content
     */
    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    /**
     * @return the bounding rectangle for the text.
     */
    public Rect getBounds() {
        return mTextBounds;
    }

    /**
     * @return the text content
     */
    public String getText() {
        return mTextChars;
    }
}
