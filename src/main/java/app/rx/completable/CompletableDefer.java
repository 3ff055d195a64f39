/*
 * Defers choosing the real CompletableSource to subscription time, so each subscriber gets
 * whatever source the supplier returns at that moment.
 */
package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * 订阅时调用Callable获取CompletableSource，再将观察者订阅到它上面。
 */
public final class CompletableDefer extends Completable {

    public final Callable<? extends CompletableSource> supplier;

    public CompletableDefer(Callable<? extends CompletableSource> supplier) {
        this.supplier = supplier;
    }

    /* 调用supplier获取源,
     * 返回null或抛出异常时以错误结束观察者,
     * 否则把观察者订阅到源上
     * */
    @Override
    public void subscribeActual(CompletableObserver observer) {
        CompletableSource c;

        try {
            // requireNonNull turns a null result into a NullPointerException with this message, so
            // it takes the same catch path as a supplier that throws.
            c = ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            // Fatal errors such as VirtualMachineError are rethrown here and never reach the
            // observer.
            Exceptions.throwIfFatal(e);
            // Sends onSubscribe with an empty disposable before onError, so the observer still
            // sees the usual order of signals.
            EmptyDisposable.error(e, observer);
            return;
        }

        c.subscribe(observer);
    }
}
