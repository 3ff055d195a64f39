package app.rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 订阅后立即以给定错误结束的Completable。
 */
public final class CompletableError extends za.a_2 {

    public final Throwable error;

    public CompletableError(Throwable error) {
        this.error = error;
    }

    @Override
    public void I0(za.d_2 observer) {
        // The same Throwable instance goes to every subscriber.
        EmptyDisposable.error(error, observer);
    }
}
