package scroll;

/**
 * Tells a pager whether paging is locked at the moment.
 */
public interface ScrollStateSupplier {
    boolean isLocked();
}
