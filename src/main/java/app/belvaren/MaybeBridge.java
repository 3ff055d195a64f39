package app.belvaren;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for a source that yields at most one value.
 *
 * @param <T> the value type
 */
public interface MaybeBridge<T> {

    /**
     * Named subscribeTo rather than subscribe; it returns nothing.
     */
    void subscribeTo(SingleObserver<? super T> observer);

    Disposable subscribe();

    /**
     * Only a success callback is given here; the two-callback overload also takes an error
     * handler.
     */
    Disposable subscribe(Consumer<? super T> onSuccess);

    Disposable subscribe(Consumer<? super T> onSuccess,
                     Consumer<? super Throwable> onError);

    /**
     * Subscribes with one callback that receives either the value or the error.
     */
    Disposable subscribeResult(BiConsumer<? super T, ? super Throwable> callback);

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
    <E extends SingleObserver<? super T>> E subscribeWith(E observer);

}
