package app.belvaren;

public interface SubscriberArrayBridge<T> {

    /**
     * Receives all subscribers together as one array rather than one call per subscriber.
     */
    void subscribeEach(ke.c_2<? super T>[] subscribers);
}
