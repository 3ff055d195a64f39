package app.belvaren;

import io.reactivex.MaybeObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for an observable source.
 *
 * @param <T> the element type
 */
public interface ObservableBridge<T> {

    /**
     * Returns nothing; subscribeWith returns the observer given.
     */
    void subscribe(MaybeObserver<? super T> observer);

    /**
     * Each callback overload returns a handle for ending the subscription.
     */
    Disposable subscribe();

    Disposable subscribe(Consumer<? super T> onNext);

    Disposable subscribe(Consumer<? super T> onNext,
                     Consumer<? super Throwable> onError);

    Disposable subscribe(Consumer<? super T> onNext,
                     Consumer<? super Throwable> onError, Action onComplete);

    @NonNull
    TestObserver<T> test();

    /**
     * When dispose is true, the observer is disposed before subscribing.
     */
    @NonNull
    TestObserver<T> test(boolean dispose);

    /**
     * Subscribes with the given observer and returns it.
     */
    @NonNull
    <E extends MaybeObserver<? super T>> E subscribeWith(E observer);

}
