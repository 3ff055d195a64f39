package app.rx.completable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOperator;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 用lifter包装下游观察者后再订阅源.
 */
public final class CompletableLift extends Completable {
    public final CompletableSource source;
    public final CompletableOperator lifter;

    public CompletableLift(CompletableSource source, CompletableOperator lifter) {
        this.source = source;
        this.lifter = lifter;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        try {
            CompletableObserver getOrSubscribe = lifter.apply(observer);

            source.subscribe(getOrSubscribe);
        } catch (NullPointerException ex) {
            // NullPointerException propagates to the caller of subscribeActual unchanged.
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Any other failure goes to RxJavaPlugins.onError, and the observer receives no
            // terminal event.
            RxJavaPlugins.onError(ex);
        }
    }
}
