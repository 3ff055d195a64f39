/*
 * Adapts any CompletableSource into a Completable so Completable's operators can be applied to it.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

/**
 * 把CompletableSource包装成Completable,订阅直接转给源。
 */
public final class CompletableWrapper extends Completable {
    public final CompletableSource source;

    public CompletableWrapper(CompletableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // The observer is passed on unwrapped, so the source's signals reach it directly.
        source.subscribe(observer);
    }
}
