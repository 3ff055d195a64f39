package app.report;

/**
 * Passes errors of the local playback proxy to up to two listeners until it is stopped.
 */
public final class ErrorReporter {

    public interface Listener {
        void onError(int code, String message);
    }

    private static Listener primaryListener;
    private static Listener secondaryListener;
    private static boolean stopped = false;

    private ErrorReporter() {
    }

    public static synchronized void setPrimaryListener(Listener listener) {
        primaryListener = listener;
        stopped = false;
    }

    public static synchronized void setSecondaryListener(Listener listener) {
        secondaryListener = listener;
        stopped = false;
    }

    /**
     * Errors reported after this reach no listener until one is set again.
     */
    public static synchronized void stop() {
        stopped = true;
    }

    public static synchronized void report(int code, String message) {
        if (stopped) {
            return;
        }
        if (primaryListener != null) {
            primaryListener.onError(code, message);
        }
        if (secondaryListener != null) {
            secondaryListener.onError(code, message);
        }
    }
}
