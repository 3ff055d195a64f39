package app.rx.completable;

import io.reactivex.disposables.Disposables;

import java.util.concurrent.Callable;

/**
 * 执行Callable后完成,忽略其返回值。
 */
public final class CompletableFromCallable extends za.a_2 {

    public final Callable<?> callable;

    public CompletableFromCallable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public void I0(za.d_2 observer) {
        db.b_2 bs = Disposables.b();
        // onSubscribe comes first so the observer can cancel before the callable finishes.
        observer.onSubscribe(bs);
        try
        {
            // The return value is discarded. Only a thrown exception changes the outcome.
            callable.call();
        }
        catch (Throwable e)
        {
            eb.a_2.b(e);
            if (!bs.isDisposed())
            {//未被取消时,把异常发送给观察者
                observer.onError(e);
            }
            else
            {//已被取消时,交给全局错误处理
                yb.a_2.Y(e);
            }
            return;
        }
        // Cancellation during the call suppresses onComplete.
        if (!bs.isDisposed())
        {
            observer.onComplete();
        }
    }
}
