/*
 * Receives a loaded Lottie composition, which is always passed as non-null.
 */
package app.lottie;

import androidx.annotation.NonNull;

public interface CompositionListener {
  void onCompositionLoaded(@NonNull com.airbnb.lottie.LottieComposition composition);
}
