/*
 * Declares three callbacks without arguments: start, pause and stop.
 */
package app.text;

public interface StatusCallback {
    void onStart();
    void onPause();
    void onStop();
}
