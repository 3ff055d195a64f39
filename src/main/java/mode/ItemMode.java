package mode;

/**
 * Item modes that an adapter gives its holders. The default mode opens the detail page when a
 * movie card is clicked.
 */
public final class ItemMode {
    public static final int OPEN_DETAIL = 0;
    public static final int OPEN_DETAIL_ALT = 1;
    public static final int OPEN_DETAIL_EXTRA = 2;
    public static final int DEFAULT = OPEN_DETAIL;

    private ItemMode() {
    }
}
