package app.rx.completable;

/**
 * 用lifter包装下游观察者后再订阅源.
 */
public final class CompletableLift extends za.a_2 {
    public final za.e_2 source;
    public final io.reactivex.b_2 lifter;

    public CompletableLift(za.e_2 source, io.reactivex.b_2 lifter) {
        this.source = source;
        this.lifter = lifter;
    }

    @Override
    public void I0(za.d_2 observer) {
        try {
            za.d_2 getOrSubscribe = lifter.a(observer);

            source.a(getOrSubscribe);
        } catch (NullPointerException ex) {
            // NullPointerException propagates to the caller of I0 unchanged.
            throw ex;
        } catch (Throwable ex) {
            eb.a_2.b(ex);
            // Any other failure goes to yb.a_2.Y, and the observer receives no terminal event.
            yb.a_2.Y(ex);
        }
    }
}
