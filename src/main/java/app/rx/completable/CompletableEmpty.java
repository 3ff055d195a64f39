/*
 * A stateless singleton Completable that completes each subscriber at once.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 订阅后立即完成的Completable
 */
public final class CompletableEmpty extends Completable {

    public static final Completable INSTANCE = new CompletableEmpty();

    private CompletableEmpty() {
        // 单例
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Sends onSubscribe with an empty disposable, then onComplete, both on the subscribing
        // thread.
        EmptyDisposable.complete(observer);
    }
}
