package events;

/**
 * Posted after a favourite was added.
 */
public class FavoriteRecordAddEvent {
}
