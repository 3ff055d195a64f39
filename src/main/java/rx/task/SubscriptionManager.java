package rx.task;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hx.tv.common.util.GLog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Keeps one subscription per source observable, so that there is no duplicated subscription
 * and every subscription can be disposed later.
 */
public class SubscriptionManager<T, R> {

    // Container which hosts all the disposable objects.
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Tracks the subscriptions keyed by the source observable, to avoid duplicated subscriptions
    // and to dispose a single subscription.
    private final HashMap<Observable<T>, Disposable> subscriptions = new HashMap<>();

    //Logs the errors of the subscriptions
    private static void logError(Throwable throwable) throws Exception {
        // Errors are only logged. After onError the subscription reports disposed, so the next
        // subscribe call for the same observable subscribes again.
        String errorMsg = "Error:" + throwable.getMessage();
        GLog.f(errorMsg, throwable);
    }

    private static void logAutoDisposeError(Throwable throwable) throws Exception {
        String errorMsg = "Error:" + throwable.getMessage();
        GLog.f(errorMsg, throwable);
    }

    /**
     * Subscribe without a lifecycle.
     *
     * @param observable      The source observable.
     * @param observerOnNext  The consumer object to be called onNext.
     */
    public void subscribe2(Observable<T> observable, ObservableTransformer<T, R> transformer, Consumer<R> observerOnNext) {
        subscribeWithLifecycle(observable, transformer, observerOnNext, null, null);
    }

    /**
     * Entries are keyed by the observable via HashMap equality. While the stored subscription is
     * live, this call does nothing, even with a different transformer or consumer. A disposed one
     * is dropped from the container before resubscribing.
     */
    public void subscribeWithLifecycle(Observable<T> observable, ObservableTransformer<T, R> transformer, Consumer<R> observerOnNext, LifecycleOwner owner, Lifecycle.Event event) {
        //Don't subscribe if already subscribed
        Disposable existingSubscription = subscriptions.get(observable);
        if (existingSubscription != null) {
            if (!isDisposed(observable)) {
                return;
            } else {
                disposables.delete(existingSubscription);
            }
        }

        Disposable subscription;
        // Without an owner, the subscription ends only through unsubscribe, clearAll or
        // termination. onTerminateDetach drops references to the chain once it terminates.
        if (owner == null) {
            subscription = observable
                    .compose(transformer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(observerOnNext, SubscriptionManager::logError);
        } else {
            // With an owner, AutoDispose ends the subscription at the given lifecycle event.
            // Results of both branches are delivered on the main thread.
            subscription = observable
                    .compose(transformer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, event)))
                    .subscribe(observerOnNext, SubscriptionManager::logAutoDisposeError);
        }

        // The subscription is stored in both places: the container serves clearAll and the map
        // serves lookups and unsubscribe.
        disposables.add(subscription);
        subscriptions.put(observable, subscription);
    }

    /**
     * Clear all subscriptions.
     */
    public void clearAll() {
        // The map is cleared too, so afterwards isDisposed is true and isSubscribed false for
        // every observable.
        disposables.clear();
        subscriptions.clear();
    }

    /**
     * Verify if the subscription already binds.
     * @param observable the observable to be checked.
     * @return true if the subscription is already ongoing.
     */
    public boolean isSubscribed(Observable<T> observable) {
        // This is always the exact negation of isDisposed.
        return (subscriptions.get(observable) != null && !subscriptions.get(observable).isDisposed());
    }

    /**
     * Check if the given observable IS dispose or not.
     *
     * @param observable the observable to be checked whether it is disposed.
     * @return True if it is disposed or has not been created.
     */
    public boolean isDisposed(Observable<T> observable) {
        Disposable subscription = subscriptions.get(observable);
        if (subscription != null) {
            return subscription.isDisposed();
        }
        return true;
    }

    /**
     * Unsubscribe a specified observavble.
     *
     * @param observable The observable to be unsubscribed.
     */
    public void unsubscribe(Observable<T> observable) {
        Disposable subscription = subscriptions.get(observable);
        if (subscription != null) {
            disposables.delete(subscription);
            subscription.dispose();
        }
        // Removes the key even when nothing was stored, so the next subscribe starts fresh.
        subscriptions.remove(observable);
    }
}
