/*
 * Calls the Callable synchronously on subscription and ignores its value. A normal return becomes
 * completion and a thrown exception becomes an error, unless the observer disposed first.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * 执行Callable后完成,忽略其返回值。
 */
public final class CompletableFromCallable extends Completable {

    public final Callable<?> callable;

    public CompletableFromCallable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Created and given to the observer before the call, so a dispose from onSubscribe or
        // during the call is seen by the checks below.
        Disposable bs = Disposables.empty();
        observer.onSubscribe(bs);
        try
        {
            // The return value, including null, is dropped; only whether call throws decides the
            // outcome.
            callable.call();
        }
        catch (Throwable e)
        {
            Exceptions.throwIfFatal(e);
            if (!bs.isDisposed())
            {//未被取消时,把异常发送给观察者
                observer.onError(e);
            }
            else
            {//已被取消时,交给全局错误处理
                RxJavaPlugins.onError(e);
            }
            return;
        }
        // A disposed observer gets no completion, even though the call has already run by this
        // point.
        if (!bs.isDisposed())
        {
            observer.onComplete();
        }
    }
}
