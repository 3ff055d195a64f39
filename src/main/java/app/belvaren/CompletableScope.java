/*
 * Supplies a scope backed by a private CompletableSubject. The constructor subscribes that subject
 * to a given Completable, so the scope ends when the source terminates or when complete() is
 * called, whichever comes first. requestScope() hands out that same subject.
 */
package app.belvaren;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

public final class CompletableScope implements ScopeProvider {

    private final CompletableSubject completableSubject = CompletableSubject.create();

    private CompletableScope(Completable source) {
        source.subscribe(completableSubject);
    }

    public static CompletableScope create() {
        // The fresh subject is never exposed, so a scope from create() ends only through
        // complete().
        return CompletableScope.from(CompletableSubject.create());
    }

    public static CompletableScope from(Completable source) {
        return new CompletableScope(source);
    }

    @Override
    public CompletableSource requestScope() {
        return completableSubject;
    }

    public void complete() {
        completableSubject.onComplete();
    }
}
