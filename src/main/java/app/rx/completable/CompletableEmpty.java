package app.rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 订阅后立即完成的Completable
 */
public final class CompletableEmpty extends za.a_2 {

    /**
     * A single shared instance; it holds no state, so sharing is harmless.
     */
    public static final za.a_2 INSTANCE = new CompletableEmpty();

    private CompletableEmpty() {
        // 单例
    }

    @Override
    public void I0(za.d_2 observer) {
        EmptyDisposable.complete(observer);
    }
}
