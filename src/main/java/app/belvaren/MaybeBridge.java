package app.belvaren;

import io.reactivex.observers.TestObserver;

import za.a0_2;

/**
 * Subscription methods for a source that yields at most one value.
 *
 * @param <T> the value type
 */
public interface MaybeBridge<T> {

    /**
     * Named subscribeTo rather than subscribe; it returns nothing.
     */
    void subscribeTo(a0_2<? super T> observer);

    db.b_2 subscribe();

    /**
     * Only a success callback is given here; the two-callback overload also takes an error
     * handler.
     */
    db.b_2 subscribe(gb.g_2<? super T> onSuccess);

    db.b_2 subscribe(gb.g_2<? super T> onSuccess,
                     gb.g_2<? super Throwable> onError);

    /**
     * Subscribes with one callback that receives either the value or the error.
     */
    db.b_2 subscribeResult(gb.b_2<? super T, ? super Throwable> callback);

    @cb.c_2
    TestObserver<T> test();

    /**
     * When dispose is true, the observer is disposed before subscribing.
     */
    @cb.c_2
    TestObserver<T> test(boolean dispose);

    /**
     * Subscribes with the given observer and returns it.
     */
    @cb.c_2
    <E extends a0_2<? super T>> E subscribeWith(E observer);

}
