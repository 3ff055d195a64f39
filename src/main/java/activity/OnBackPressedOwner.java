/*
 * Declares a lifecycle owner that also exposes the dispatcher through which back presses are
 * routed.
 */
package activity;

import androidx.activity.OnBackPressedDispatcher;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedOwner extends LifecycleOwner {

  @NonNull
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}
