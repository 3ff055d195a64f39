/*
 * Declares the subscription calls available once a Completable is converted. Callers can subscribe
 * with an observer, with no callbacks, with a completion action and an optional error consumer, or
 * for testing. Each call returns a Disposable, the observer passed in, or a TestObserver.
 */
package app.belvaren;

import io.reactivex.CompletableObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for a completable source.
 */
public interface CompletableBridge {

    void subscribeTo(CompletableObserver observer);

    Disposable subscribe();

    Disposable subscribeAction(Action action,
                           Consumer<? super Throwable> onError);

    Disposable subscribeComplete(Action action);

    @NonNull
    TestObserver<Void> test();

    @NonNull
    <E extends CompletableObserver> E subscribeWith(E observer);

    @NonNull
    TestObserver<Void> test(boolean dispose);

}
