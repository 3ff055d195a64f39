/*
 * Maybe that blocks the subscribing thread on a Future and turns its outcome into one signal. A
 * non-null result becomes onSuccess, a null result becomes onComplete, and a failure becomes
 * onError. The observer first gets a disposable that lets it cancel, and no signal is sent once
 * that disposable is disposed.
 */
package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 使用源Future#get() 同步返回的Maybe
 * @param <T> The value type.
 */
public final class MaybeFromFuture<T> extends Maybe<T> {
  /**
   * 需要订阅的数据源Future
   */
  public final Future<? extends T> future;

  /**
   * Future#get使用的超时时间
   */
	public final long timeout;
  /**
   * Future#get使用的超时单位
   */
  public final TimeUnit unit;

    public MaybeFromFuture(Future<? extends T> future, long timeout, TimeUnit unit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {

		  io.reactivex.disposables.Disposable d = Disposables.empty();
			observer.onSubscribe(d);
        if (!d.isDisposed()) {

            T v;
            try {
                // A timeout of zero or less waits without limit; with a timeout of 5 and SECONDS,
                // get gives up after five seconds and throws a TimeoutException.
                v = timeout <= 0 ? future.get() : future.get(timeout, unit);
            } catch (Throwable ex) {
                if (ex instanceof ExecutionException) {
										// Unwraps the ExecutionException so the observer sees the
										// exception thrown by the Future's own task.
										ex = ex.getCause();
								}
                Exceptions.throwIfFatal(ex);
                if (!d.isDisposed()) {
                    observer.onError(ex);
                }
                return;
            }

            if (!d.isDisposed()) {
                if (v == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(v);
                }
            }
        }
    }
}
