package app.rx.completable;

import io.reactivex.disposables.Disposables;

/**
 * 执行Runnable后完成.
 */
public final class CompletableFromRunnable extends za.a_2 {

    public final Runnable runnable;

    public CompletableFromRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void I0(za.d_2 observer) {
        db.b_2 bs = Disposables.b();
        // The disposable is handed over before run, so a dispose during run is seen by the checks
        // below.
        observer.onSubscribe(bs);

        try {
            runnable.run();
        } catch (Throwable e) {
            eb.a_2.b(e);
            if (!bs.isDisposed()) {
                observer.onError(e);
            } else {
                // A disposed observer receives no error, so the error is passed to yb.a_2.Y.
                yb.a_2.Y(e);
            }
            return;
        }

        if (!bs.isDisposed()) {
            observer.onComplete();
        }
    }
}
