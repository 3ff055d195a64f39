package app.rx.maybe;

import app.rx.Experimental;
import app.rx.Maybe;
import app.rx.Notification;
import app.rx.ResultSingleObserver;
import app.rx.Single;
import app.rx.SingleObserver;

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
			// A new ResultSingleObserver per subscriber turns the Maybe's signals into one
			// Notification for s.
			source.subscribe(new ResultSingleObserver<T>(s));
    }

}
