package app.belvaren;

import io.reactivex.subscribers.TestSubscriber;

/**
 * Subscription methods for a flowable source.
 *
 * @param <T> the element type
 */
public interface FlowableBridge<T> {

    /**
     * Returns nothing, unlike the callback overloads, which return a disposable.
     */
    void subscribe(ke.c_2<? super T> subscriber);

    db.b_2 subscribe();

    db.b_2 subscribe(gb.g_2<? super T> onNext);

    db.b_2 subscribe(gb.g_2<? super T> onNext,
                     gb.g_2<? super Throwable> onError);

    db.b_2 subscribe(gb.g_2<? super T> onNext,
                     gb.g_2<? super Throwable> onError, gb.a_2 onComplete);

    /**
     * Only this overload adds a fourth callback that receives the subscription.
     */
    db.b_2 subscribe(gb.g_2<? super T> onNext,
                     gb.g_2<? super Throwable> onError, gb.a_2 onComplete,
                     gb.g_2<? super ke.d_2> onSubscribe);

    @cb.c_2
    TestSubscriber<T> test();

    /**
     * initialRequest is the number of items the test subscriber requests up front.
     */
    @cb.c_2
    TestSubscriber<T> test(long initialRequest);

    /**
     * When cancel is true, the subscriber is cancelled before subscribing.
     */
    @cb.c_2
    TestSubscriber<T> test(long initialRequest, boolean cancel);

    /**
     * Subscribes with the given subscriber and returns it.
     */
    @cb.c_2
    <E extends ke.c_2<? super T>> E subscribeWith(E subscriber);
}
