package app.belvaren;

import com.uber.autodispose.r_2;

import io.reactivex.subjects.CompletableSubject;

/**
 * Scope backed by a subject. It ends when the source completes or when complete() is called,
 * whichever comes first.
 */
public final class CompletableScope implements r_2 {

    private final CompletableSubject completableSubject = CompletableSubject.f1();

    private CompletableScope(za.a_2 source) {
        // Subscribing the subject to the source forwards the source's completion or error to this
        // scope.
        source.a(completableSubject);
    }

    public static CompletableScope create() {
        // A fresh subject never terminates by itself, so only complete() ends this scope.
        return CompletableScope.from(CompletableSubject.f1());
    }

    public static CompletableScope from(za.a_2 source) {
        return new CompletableScope(source);
    }

    @Override
    public za.e_2 a() {
        return completableSubject;
    }

    public void complete() {
        // The subject ignores later calls once it has terminated, so repeated calls do nothing.
        completableSubject.onComplete();
    }
}
