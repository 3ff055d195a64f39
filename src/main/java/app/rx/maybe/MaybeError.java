package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;

/**
 * Signals a given Throwable when a consumer subscribes.
 *
 * @param <T> the value type
 */
public final class MaybeError<T> extends Maybe<T> {

	/**
	 * Every subscriber receives this same Throwable instance.
	 */
	public final Throwable error;

    public MaybeError(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
			  // Already disposed, since the error follows synchronously and nothing remains to
			  // cancel.
			  observer.onSubscribe(Disposables.disposed());
        observer.onError(error);
    }
}
