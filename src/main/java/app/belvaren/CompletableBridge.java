package app.belvaren;

import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for a completable source.
 */
public interface CompletableBridge {

    /**
     * Returns nothing; use subscribeWith to get the observer back.
     */
    void subscribeTo(za.d_2 observer);

    db.b_2 subscribe();

    db.b_2 subscribeAction(gb.a_2 action,
                           gb.g_2<? super Throwable> onError);

    db.b_2 subscribeComplete(gb.a_2 action);

    /**
     * Typed as Void because a completable carries no value.
     */
    @cb.c_2
    TestObserver<Void> test();

    @cb.c_2
    <E extends za.d_2> E subscribeWith(E observer);

    /**
     * When dispose is true, the observer is disposed before subscribing.
     */
    @cb.c_2
    TestObserver<Void> test(boolean dispose);

}
