package rx.task;

import androidx.lifecycle.Lifecycle;

import com.hx.tv.common.util.GLog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import db.a_2;
import db.b_2;

import gb.g_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.h_2;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import n1.o_2;

import za.v_2;

/**
 * Keeps one subscription per source observable, so that there is no duplicated subscription
 * and every subscription can be disposed later.
 */
public class SubscriptionManager<T, R> {

    // Container which hosts all the disposable objects.
    private final a_2 disposables = new a_2();

    // Tracks the subscriptions keyed by the source observable, to avoid duplicated subscriptions
    // and to dispose a single subscription.
    private final HashMap<h_2<T>, b_2> subscriptions = new HashMap<>();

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
    public void subscribe2(h_2<T> observable, v_2<T, R> transformer, g_2<R> observerOnNext) {
        subscribeWithLifecycle(observable, transformer, observerOnNext, null, null);
    }

    /**
     * Entries are keyed by the observable via HashMap equality. While the stored subscription is
     * live, this call does nothing, even with a different transformer or consumer. A disposed one
     * is dropped from the container before resubscribing.
     */
    public void subscribeWithLifecycle(h_2<T> observable, v_2<T, R> transformer, g_2<R> observerOnNext, o_2 owner, Lifecycle.Event event) {
        //Don't subscribe if already subscribed
        b_2 existingSubscription = subscriptions.get(observable);
        if (existingSubscription != null) {
            if (!isDisposed(observable)) {
                return;
            } else {
                disposables.b(existingSubscription);
            }
        }

        b_2 subscription;
        // Without an owner, the subscription ends only through unsubscribe, clearAll or
        // termination. onTerminateDetach drops references to the chain once it terminates.
        if (owner == null) {
            subscription = observable
                    .compose(transformer)
                    .subscribeOn(Schedulers.a())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(observerOnNext, SubscriptionManager::logError);
        } else {
            // With an owner, AutoDispose ends the subscription at the given lifecycle event.
            // Results of both branches are delivered on the main thread.
            subscription = observable
                    .compose(transformer)
                    .subscribeOn(Schedulers.a())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, event)))
                    .subscribe(observerOnNext, SubscriptionManager::logAutoDisposeError);
        }

        // The subscription is stored in both places: the container serves clearAll and the map
        // serves lookups and unsubscribe.
        disposables.c(subscription);
        subscriptions.put(observable, subscription);
    }

    /**
     * Clear all subscriptions.
     */
    public void clearAll() {
        // The map is cleared too, so afterwards isDisposed is true and isSubscribed false for
        // every observable.
        disposables.e();
        subscriptions.clear();
    }

    /**
     * Verify if the subscription already binds.
     * @param observable the observable to be checked.
     * @return true if the subscription is already ongoing.
     */
    public boolean isSubscribed(h_2<T> observable) {
        // This is always the exact negation of isDisposed.
        return (subscriptions.get(observable) != null && !subscriptions.get(observable).isDisposed());
    }

    /**
     * Check if the given observable IS dispose or not.
     *
     * @param observable the observable to be checked whether it is disposed.
     * @return True if it is disposed or has not been created.
     */
    public boolean isDisposed(h_2<T> observable) {
        b_2 subscription = subscriptions.get(observable);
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
    public void unsubscribe(h_2<T> observable) {
        b_2 subscription = subscriptions.get(observable);
        if (subscription != null) {
            disposables.b(subscription);
            subscription.dispose();
        }
        // Removes the key even when nothing was stored, so the next subscribe starts fresh.
        subscriptions.remove(observable);
    }
}
