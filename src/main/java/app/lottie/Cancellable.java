/*
 * Single-method contract for work that can be called off once started.
 */
package app.lottie;

public interface Cancellable {
  void cancel();
}
