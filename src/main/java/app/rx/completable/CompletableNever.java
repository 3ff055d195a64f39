/*
 * A singleton Completable that subscribes each observer and then never signals anything.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 只调用onSubscribe,永不完成也不出错.
 */
public final class CompletableNever extends Completable {

    public static final Completable INSTANCE = new CompletableNever();

    private CompletableNever() {
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // EmptyDisposable.NEVER is handed out, so disposing it has no effect and no completion or
        // error ever follows.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
