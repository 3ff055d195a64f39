package app.rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 只调用onSubscribe,永不完成也不出错.
 */
public final class CompletableNever extends za.a_2 {

    public static final za.a_2 INSTANCE = new CompletableNever();

    private CompletableNever() {
    }

    @Override
    public void I0(za.d_2 observer) {
        // No terminal event ever follows this onSubscribe.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
