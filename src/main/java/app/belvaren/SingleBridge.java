/*
 * Declares the subscription calls available once an Observable is converted. subscribe takes an
 * io.reactivex.Observer, and the callback overloads take a value consumer plus optional error,
 * completion and onSubscribe handlers. All subscriptions return a Disposable, a TestObserver, or
 * the observer given to subscribeWith.
 */
package app.belvaren;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for a single-value source.
 *
 * @param <T> the value type
 */
public interface SingleBridge<T> {

    void subscribe(Observer<? super T> observer);

    Disposable subscribe();

    Disposable subscribe(Consumer<? super T> onSuccess);

    Disposable subscribe(Consumer<? super T> onSuccess,
                     Consumer<? super Throwable> onError);

    Disposable subscribe(Consumer<? super T> onSuccess,
                     Consumer<? super Throwable> onError, Action onComplete);

    /**
     * The onSubscribe consumer receives the Disposable, so the caller can cancel before any value
     * arrives.
     */
    Disposable subscribe(Consumer<? super T> onSuccess,
                     Consumer<? super Throwable> onError, Action onResult,
                     Consumer<? super Disposable> onSubscribe);

    @NonNull
    TestObserver<T> test();

    @NonNull
    TestObserver<T> test(boolean dispose);

    /**
     * Subscribes with the given observer and returns it.
     */
    @NonNull
    <E extends Observer<? super T>> E subscribeWith(E observer);

}
