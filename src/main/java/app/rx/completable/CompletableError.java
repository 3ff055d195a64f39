/*
 * A Completable that sends one fixed Throwable to every subscriber, reusing the same instance each
 * time.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 订阅后立即以给定错误结束的Completable。
 */
public final class CompletableError extends Completable {

    public final Throwable error;

    public CompletableError(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Sends onSubscribe first, then onError with the stored error.
        EmptyDisposable.error(error, observer);
    }
}
