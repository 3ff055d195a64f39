/*
 * Maybe that signals an error produced by a supplier, asking the supplier again on each
 * subscription; it never emits a value or completes.
 */
package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * Signals a Throwable returned by a Callable instance when a consumer subscribes.
 *
 * @param <T> the value type
 */
public final class MaybeErrorSupplier<T> extends Maybe<T> {

	public final Callable<? extends Throwable> supplier;

    public MaybeErrorSupplier(Callable<? extends Throwable> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {

			// The observer is subscribed before the supplier runs, so onError always comes after
			// onSubscribe.
			observer.onSubscribe(Disposables.disposed());

        Throwable ex;

        try {
            // A null from the supplier becomes a NullPointerException, which is then delivered as
            // the error.
            ex = ObjectHelper.requireNonNull(supplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex1) {
					ex = ex1;
            // Fatal throwables are rethrown here; any other throwable from the supplier becomes
            // the signalled error.
            Exceptions.throwIfFatal(ex);
        }

        observer.onError(ex);
    }

}
