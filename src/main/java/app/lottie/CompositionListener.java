package app.lottie;

import app.meta.NonNull2;

public interface CompositionListener {
  /**
   * Called once loading finishes; the argument is annotated as never null.
   */
  void onCompositionLoaded(@NonNull2 com.airbnb.lottie.a_2 composition);
}
