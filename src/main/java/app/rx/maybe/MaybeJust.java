/*
 * Maybe that emits one fixed value on every subscription, and exposes that value through call() so
 * fused operators can read it without subscribing.
 */
package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.fuseable.ScalarCallable;

/**
 * Signals a constant {@code T} value.
 *
 * @param <T> the value type
 */
public final class MaybeJust<T> extends Maybe<T> implements ScalarCallable<T> {

    public final T value;

  public MaybeJust(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
			// The value is emitted synchronously, so an already disposed disposable is passed.
			observer.onSubscribe(Disposables.disposed());
        observer.onSuccess(value);
    }

    @Override
    public T call() {
        return value;
    }
}
