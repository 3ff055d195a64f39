package dispatcher

import coroutine.BaseDispatcher

import kotlinx.coroutines.Delay

/**
 * Sealed, so every subclass must live in this package and module.
 */
sealed class MainDispatcher : BaseDispatcher(), Delay {

  abstract fun immediate(): MainDispatcher
}
