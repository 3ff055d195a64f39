package app.belvaren;

import io.reactivex.observers.TestObserver;

import za.o_2;

/**
 * Subscription methods for an observable source.
 *
 * @param <T> the element type
 */
public interface ObservableBridge<T> {

    /**
     * Returns nothing; subscribeWith returns the observer given.
     */
    void subscribe(o_2<? super T> observer);

    /**
     * Each callback overload returns a handle for ending the subscription.
     */
    db.b_2 subscribe();

    db.b_2 subscribe(gb.g_2<? super T> onNext);

    db.b_2 subscribe(gb.g_2<? super T> onNext,
                     gb.g_2<? super Throwable> onError);

    db.b_2 subscribe(gb.g_2<? super T> onNext,
                     gb.g_2<? super Throwable> onError, gb.a_2 onComplete);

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
    <E extends o_2<? super T>> E subscribeWith(E observer);

}
