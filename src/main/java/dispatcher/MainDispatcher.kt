/*
 * Sealed base for main-thread coroutine dispatchers that also implement Delay, each exposing an
 * immediate() variant.
 */
package dispatcher

import kotlinx.coroutines.MainCoroutineDispatcher as BaseDispatcher

import kotlinx.coroutines.Delay

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
sealed class MainDispatcher : BaseDispatcher(), Delay {

  abstract fun immediate(): MainDispatcher
}
