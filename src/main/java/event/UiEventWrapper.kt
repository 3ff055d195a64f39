package event

import com.github.norderel.android.aimee.error.AimeeException

/** An event for the moviedom page with the failure of the request it came from, if any. */
class UiEventWrapper(val exception: AimeeException?, val uiEvent: UiEvent)
