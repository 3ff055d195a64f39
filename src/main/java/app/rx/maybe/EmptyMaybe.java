/*
 * Stateless Maybe that completes immediately on every subscription without emitting an item;
 * callers reuse the shared INSTANCE.
 */
package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.fuseable.ScalarCallable;

/**
 * Represents an empty source that completes immediately without emitting any item.
 */
public final class EmptyMaybe extends Maybe<Object> implements ScalarCallable<Object> {
	public static final EmptyMaybe INSTANCE = new EmptyMaybe();
	
	@Override
	public  void subscribeActual(MaybeObserver<? super Object> observer) {
		// Gives the observer a disposable and then signals onComplete, with no item.
		EmptyDisposable.complete(observer);
	}

	/**
	 * A null result tells RxJava's fusion that this source is empty.
	 */
	@Override
    public Object call() {
        return null;
}
}
