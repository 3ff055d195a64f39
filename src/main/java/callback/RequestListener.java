package callback;

/**
 * Listener handed to a BaseRequest for results of type T.
 */
public interface RequestListener<T> {
}
