package event;

/**
 * Posted after favourites were deleted: one record by vid and list position, or all of them when
 * vid is empty.
 */
public class RecordDeleteEvent {
    public final String vid;
    public final int position;

    public RecordDeleteEvent(String vid, int position) {
        this.vid = vid;
        this.position = position;
    }
}
