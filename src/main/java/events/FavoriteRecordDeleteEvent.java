package events;

/**
 * Posted after favourites were deleted.
 */
public class FavoriteRecordDeleteEvent {
}
