package app.rx.completable;

/**
 * 把CompletableSource包装成Completable,订阅直接转给源。
 */
public final class CompletableWrapper extends za.a_2 {
    public final za.e_2 source;

    public CompletableWrapper(za.e_2 source) {
        this.source = source;
    }

    @Override
    public void I0(za.d_2 observer) {
        // No extra logic. Subscribing twice subscribes the source twice.
        source.a(observer);
    }
}
