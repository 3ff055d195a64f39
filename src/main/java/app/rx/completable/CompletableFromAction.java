/*
 * Runs the action synchronously while subscribing and ends the observer with completion or with
 * the thrown error, respecting a dispose made while it ran.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 执行传入的Action后完成
 */
public final class CompletableFromAction extends Completable {
    public final Action action;

    public CompletableFromAction(Action action) {
        this.action = action;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // The disposable is handed out before the action runs, so the observer can dispose in
        // onSubscribe or during the action, and the checks below see it.
        Disposable bs = Disposables.empty();
        observer.onSubscribe(bs);
        try {
            action.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            if (!bs.isDisposed()) {
                observer.onError(e);
            } else {
                // After disposal the observer must not be signalled, so the error goes to
                // RxJavaPlugins.onError instead.
                RxJavaPlugins.onError(e);
            }
            return;
        }

        // Disposing in onSubscribe still lets the action run, but then neither completion nor
        // error is sent to the observer.
        if (!bs.isDisposed()) {
            observer.onComplete();
        }
    }
}
