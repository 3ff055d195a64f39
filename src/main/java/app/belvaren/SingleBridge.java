package app.belvaren;

import io.reactivex.observers.TestObserver;

import za.w_2;

/**
 * Subscription methods for a single-value source.
 *
 * @param <T> the value type
 */
public interface SingleBridge<T> {

    /**
     * Returns nothing; subscribeWith returns the observer given.
     */
    void subscribe(w_2<? super T> observer);

    db.b_2 subscribe();

    db.b_2 subscribe(gb.g_2<? super T> onSuccess);

    db.b_2 subscribe(gb.g_2<? super T> onSuccess,
                     gb.g_2<? super Throwable> onError);

    /**
     * The third callback is named onComplete even though a single source yields a value.
     */
    db.b_2 subscribe(gb.g_2<? super T> onSuccess,
                     gb.g_2<? super Throwable> onError, gb.a_2 onComplete);

    /**
     * Only this overload takes a fourth callback called at subscription time; its third is named
     * onResult.
     */
    db.b_2 subscribe(gb.g_2<? super T> onSuccess,
                     gb.g_2<? super Throwable> onError, gb.a_2 onResult,
                     gb.g_2<? super db.b_2> onSubscribe);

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
    <E extends w_2<? super T>> E subscribeWith(E observer);

}
