package app.event;

/**
 * Posted when a direction key leaves a record card: the key, the card's vid, its list type (0
 * history, 1 favourite) and its row and column.
 */
public class RecordKeyEvent {
    public final int keyCode;
    public final String vid;
    public final int type;
    public final int row;
    public final int col;

    public RecordKeyEvent(int keyCode, String vid, int type, int row, int col) {
        this.keyCode = keyCode;
        this.vid = vid;
        this.type = type;
        this.row = row;
        this.col = col;
    }
}
