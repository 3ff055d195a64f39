/*
 * Declares one operation that subscribes an array of Subscribers together.
 */
package app.belvaren;

import org.reactivestreams.Subscriber;

public interface SubscriberArrayBridge<T> {

    void subscribeEach(Subscriber<? super T>[] subscribers);
}
