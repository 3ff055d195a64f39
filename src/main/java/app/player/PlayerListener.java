/*
 * Callbacks a player sends for progress, preparation, video size changes, errors, seeks and start,
 * pause and stop.
 */
package app.player;

public interface PlayerListener {
    void onProgress(int progress);

    void onPrepared();

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    boolean onError(Exception e);

    void onCompletion();

    void onSeek(long time);

    void onStart();

    void onPause();

    void onStop();
}
