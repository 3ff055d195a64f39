package rx;

import io.reactivex.ObservableTransformer;

/**
 * A step of a page's pipeline: turns the stream of the page's events into the stream of its
 * results.
 */
public interface RxTransformer<Upstream, Downstream> extends ObservableTransformer<Upstream, Downstream> {
}
