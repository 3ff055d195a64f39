package callback;

/**
 * Result of one report request; ReportHttpClient calls it on an OkHttp worker thread.
 */
public interface ReportCallback {
    void onSuccess();

    void onFailure();
}
