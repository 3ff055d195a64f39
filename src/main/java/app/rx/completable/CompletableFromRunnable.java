/*
 * Runs the Runnable synchronously on subscription, then completes the observer, or sends the
 * thrown error, unless the observer disposed first.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 执行Runnable后完成.
 */
public final class CompletableFromRunnable extends Completable {

    public final Runnable runnable;

    public CompletableFromRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Handed out before running, so a dispose from onSubscribe or from inside run is visible
        // to both checks below.
        Disposable bs = Disposables.empty();
        observer.onSubscribe(bs);

        try {
            runnable.run();
        } catch (Throwable e) {
            // Fatal errors are rethrown at once and skip both the observer and the global handler.
            Exceptions.throwIfFatal(e);
            if (!bs.isDisposed()) {
                observer.onError(e);
            } else {
                // A disposed observer receives no error, so the error is passed to
                // RxJavaPlugins.onError.
                RxJavaPlugins.onError(e);
            }
            return;
        }

        // If disposed during run, the Runnable has still finished, but no completion is sent.
        if (!bs.isDisposed()) {
            observer.onComplete();
        }
    }
}
