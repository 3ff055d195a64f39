/*
 * Callback pair, one call when something is shown and one when hidden.
 */
package app.tv;

public interface VisibilityListener {
    void onShow();
    void onHide();
}
