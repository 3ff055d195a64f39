package app.rx.completable;

import io.reactivex.disposables.Disposables;

/**
 * 执行传入的Action后完成
 */
public final class CompletableFromAction extends za.a_2 {
    public final gb.a_2 action;

    public CompletableFromAction(gb.a_2 action) {
        this.action = action;
    }

    @Override
    public void I0(za.d_2 observer) {
        db.b_2 bs = Disposables.b();
        // The observer gets its disposable before the action runs, so it can dispose while the
        // action runs.
        observer.onSubscribe(bs);
        try {
            action.run();
        } catch (Throwable e) {
            eb.a_2.b(e);
            if (!bs.isDisposed()) {
                observer.onError(e);
            } else {
                // After disposal the observer must not be signalled, so the error goes to yb.a_2.Y
                // instead.
                yb.a_2.Y(e);
            }
            return;
        }

        // Disposal during the action suppresses onComplete.
        if (!bs.isDisposed()) {
            observer.onComplete();
        }
    }
}
