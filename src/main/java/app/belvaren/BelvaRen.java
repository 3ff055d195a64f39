package app.belvaren;

import za.m_2;
import za.s_2;
import za.y_2;

/**
 * One type that extends each parent interface, with FlowableBridge, SubscriberArrayBridge,
 * SingleBridge, ObservableBridge, MaybeBridge or CompletableBridge as the matching type argument.
 */
public interface BelvaRen<T>
    extends za.h_2<T, FlowableBridge<T>>,
  xb.b_2<T, SubscriberArrayBridge<T>>,
  s_2<T, SingleBridge<T>>,
  m_2<T, ObservableBridge<T>>,
  y_2<T, MaybeBridge<T>>,
  za.b_2<CompletableBridge>  {
}
