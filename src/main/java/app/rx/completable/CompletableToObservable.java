package app.rx.completable;

/**
 * 把CompletableSource的完成或错误转发给订阅者。
 */
public final class CompletableToObservable<T> extends io.reactivex.c_2<T> {
    public final za.e_2 source;

    public CompletableToObservable(za.e_2 source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ke.c_2<? super T> subscriber) {
        // A new jb.j_2 is created per subscriber, and subscribing again subscribes the source
        // again.
        jb.j_2 so = new jb.j_2<T>(subscriber);
        source.a(so);
    }
}
