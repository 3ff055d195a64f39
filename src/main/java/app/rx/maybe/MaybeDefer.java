package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * Calls a Callable for each individual MaybeObserver to return the actual MaybeSource source to
 * be subscribed to.
 *
 * @param <T> the value type
 */
public final class MaybeDefer<T> extends Maybe<T> {

	public final Callable<? extends MaybeSource<? extends T>> supplier;

    public MaybeDefer(Callable<? extends MaybeSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    /**
     * The supplier runs once per subscriber, so each observer can get a fresh source.
     */
    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        MaybeSource<? extends T> source;

        try {
            // A null result throws here and is reported through onError, like a throwing supplier.
            source = ObjectHelper.requireNonNull(supplier.call(), "The maybeSupplier returned a null MaybeSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
			// Sends onSubscribe and then onError, because the observer has not been subscribed
			// yet.
			EmptyDisposable.error(ex, observer);
            return;
        }

        // This is outside the try, so failures while subscribing are not turned into onError here.
        source.subscribe(observer);
    }
}
