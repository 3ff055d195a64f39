/*
 * Declares the subscription calls available once a Flowable is converted. Callers can subscribe
 * with a Subscriber, with up to four callbacks (next, error, complete and the Subscription), or
 * with test subscribers. Callback subscriptions return a Disposable, and subscribeWith returns the
 * subscriber passed in so it can be kept.
 */
package app.belvaren;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.TestSubscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscription methods for a flowable source.
 *
 * @param <T> the element type
 */
public interface FlowableBridge<T> {

    void subscribe(Subscriber<? super T> subscriber);

    Disposable subscribe();

    Disposable subscribe(Consumer<? super T> onNext);

    Disposable subscribe(Consumer<? super T> onNext,
                     Consumer<? super Throwable> onError);

    Disposable subscribe(Consumer<? super T> onNext,
                     Consumer<? super Throwable> onError, Action onComplete);

    /**
     * This overload is the only one here that gives the caller the Subscription itself.
     */
    Disposable subscribe(Consumer<? super T> onNext,
                     Consumer<? super Throwable> onError, Action onComplete,
                     Consumer<? super Subscription> onSubscribe);

    @NonNull
    TestSubscriber<T> test();

    /**
     * The initialRequest variants let a test fix how many items are requested up front.
     */
    @NonNull
    TestSubscriber<T> test(long initialRequest);

    @NonNull
    TestSubscriber<T> test(long initialRequest, boolean cancel);

    /**
     * Subscribes with the given subscriber and returns it.
     */
    @NonNull
    <E extends Subscriber<? super T>> E subscribeWith(E subscriber);
}
