package app.rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * 订阅时调用Callable获取CompletableSource，再将观察者订阅到它上面。
 */
public final class CompletableDefer extends za.a_2 {

    public final Callable<? extends za.e_2> supplier;

    public CompletableDefer(Callable<? extends za.e_2> supplier) {
        this.supplier = supplier;
    }

    /* 调用supplier获取源,
     * 返回null或抛出异常时以错误结束观察者,
     * 否则把观察者订阅到源上
     * */
    @Override
    public void I0(za.d_2 observer) {
        za.e_2 c;

        try {
            // The supplier runs on every subscription, so each observer gets its own source. A
            // null result becomes a NullPointerException carrying this message.
            c = ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            eb.a_2.b(e);
            EmptyDisposable.error(e, observer);
            // Returning here keeps a failed or null source from being subscribed.
            return;
        }

        c.a(observer);
    }
}
