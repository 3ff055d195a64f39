package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.Notification;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.Experimental;
import io.reactivex.internal.operators.mixed.MaterializeSingleObserver;

/**
 * Emits the outcome of the Maybe source as a single Notification.
 */
@Experimental
public final class FlowableFromMaybe<T> extends Single<Notification<T>> {

    public final Maybe<T> source;

  public FlowableFromMaybe(Maybe<T> source) {
		this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Notification<T>> s) {
			// A new MaterializeSingleObserver per subscriber turns the Maybe's signals into one
			// Notification for s.
			source.subscribe(new MaterializeSingleObserver<T>(s));
    }

}
