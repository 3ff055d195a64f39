package app.rx.completable;

import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.internal.observers.SubscriberCompletableObserver;

import org.reactivestreams.Subscriber;

/**
 * 把CompletableSource的完成或错误转发给订阅者。
 */
public final class CompletableToObservable<T> extends Flowable<T> {
    public final CompletableSource source;

    public CompletableToObservable(CompletableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> subscriber) {
        // A new SubscriberCompletableObserver is created per subscriber, and subscribing again
        // subscribes the source again.
        SubscriberCompletableObserver<T> so = new SubscriberCompletableObserver<T>(subscriber);
        source.subscribe(so);
    }
}
