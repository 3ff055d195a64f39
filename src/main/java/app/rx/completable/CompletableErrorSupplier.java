/*
 * Calls errorSupplier anew on each subscription and ends the observer with the result, so each
 * subscriber can get a fresh Throwable.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * 以errorSupplier提供的异常结束观察者
 */
public final class CompletableErrorSupplier extends Completable {
    public final Callable<? extends Throwable> errorSupplier;

    public CompletableErrorSupplier(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Throwable error;

        try {
            // A null result becomes a NullPointerException carrying this message, which is then
            // sent as the error.
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "The error returned is null");
        } catch (Throwable ex) {
            //supplier本身出错时,发送这个异常
            error = ex;
            // The error is assigned first, but a fatal one is rethrown here, so it never reaches
            // the observer.
            Exceptions.throwIfFatal(ex);
        }

        EmptyDisposable.error(error, observer);
    }

}
