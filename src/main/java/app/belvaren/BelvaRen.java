/*
 * Lets one object be passed to the as() method of Flowable, ParallelFlowable, Observable, Maybe,
 * Single and Completable, returning FlowableBridge, SubscriberArrayBridge, SingleBridge,
 * ObservableBridge, MaybeBridge and CompletableBridge in turn.
 */
package app.belvaren;

import io.reactivex.CompletableConverter;
import io.reactivex.FlowableConverter;
import io.reactivex.MaybeConverter;
import io.reactivex.ObservableConverter;
import io.reactivex.SingleConverter;
import io.reactivex.parallel.ParallelFlowableConverter;

public interface BelvaRen<T>
    extends FlowableConverter<T, FlowableBridge<T>>,
  ParallelFlowableConverter<T, SubscriberArrayBridge<T>>,
  ObservableConverter<T, SingleBridge<T>>,
  MaybeConverter<T, ObservableBridge<T>>,
  SingleConverter<T, MaybeBridge<T>>,
  CompletableConverter<CompletableBridge>  {
}
