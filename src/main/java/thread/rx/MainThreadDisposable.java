/*
 * Disposable whose subclass-supplied cleanup runs at most once and always on the main thread.
 * dispose runs runDisposeAction inline when already on the main thread and otherwise posts it to
 * the main-thread scheduler. isDisposed turns true as soon as dispose is first called, even before
 * a posted action has run.
 */
package thread.rx;

import androidx.annotation.RestrictTo;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements Disposable {
    private final AtomicBoolean disposed = new AtomicBoolean();

    public abstract void runDisposeAction();

    @Override
    public final void dispose() {
        if (disposed.compareAndSet(false, true)) {
            if (MainThreadChecker.isMainThread()) {
                runDisposeAction();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDisposable.this.runDisposeAction();
                    }
                });
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return disposed.get();
    }
}
