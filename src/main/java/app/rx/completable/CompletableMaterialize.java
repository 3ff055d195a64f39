/*
 * Turns a Completable's ending into a Single that always succeeds with a Notification: completion
 * becomes a completion notification and an error becomes an error notification. The type T is
 * carried, but no value ever is.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.Notification;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.Experimental;
import io.reactivex.internal.operators.mixed.MaterializeSingleObserver;

/**
 * 将源的完成或错误转换为一个通知对象发出
 */
@Experimental
public final class CompletableMaterialize<T> extends Single<Notification<T>> {

    public final Completable source;

    public CompletableMaterialize(Completable source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Notification<T>> observer) {
        // Each subscription gets a new MaterializeSingleObserver, so subscribers share no state.
        source.subscribe(new MaterializeSingleObserver<T>(observer));
    }
}
