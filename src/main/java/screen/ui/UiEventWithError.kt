/*
 * Pairs a UiEvent with a Throwable that may be null.
 */
package screen.ui

class UiEventWithError (val error: Throwable?, val uiEvent: UiEvent)
