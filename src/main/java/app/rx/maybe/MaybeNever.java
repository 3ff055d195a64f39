package app.rx.maybe;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * A Maybe without any value that never terminates.
 */
public final class MaybeNever extends Maybe<Object> {
	/** The shared instance. */
	public static final MaybeNever INSTANCE = new MaybeNever();

	
    @Override
    public void subscribeActual(MaybeObserver<? super Object> observer) {
        // Only onSubscribe is sent. No success, error or completion ever follows.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }

	
	}
