package event;

/**
 * Asks the pay screen on show to make its QR code again (after a click on the loading panel, or
 * after a scanned code).
 */
public class QrRefreshEvent {
}
