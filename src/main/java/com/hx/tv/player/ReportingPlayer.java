/*
 * Makes pausing also send a single online-status report. pause() pauses, then subscribes to
 * requestCurrentPosition(). A position passes only while stopped is false, and it is handled on
 * the main thread by reportAndPause. For one server brand and play type, that handler also pauses
 * an external PlayerClient.
 */
package com.hx.tv.player;

import cn.cibntv.terminalsdk.player.PlayerClient;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.model.PlayerQuameRia;
import app.quameria.PlayerBiReporter;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReportingPlayer extends ThreadPlayCore{

    public PlayerQuameRia quameRia;

    private Disposable reportSubscription;

    public boolean stopped = false;

    /**
     * Ignores the position, so only the stopped flag decides whether a report goes out.
     */
    private boolean shouldReport(Integer position) throws Exception{
        return !stopped;
    }

    private void reportAndPause(Integer position) throws Exception{
        position = Math.max(position, 0);
        int isPlaying = ReportingPlayer.this.isPlaying() ? 1 : 0;
        // The position is integer-divided by 1000 before the cast, so 65432 is reported as 65.
        PlayerBiReporter.reportOnlineStatusWithPs(quameRia, isPlaying, (long) (position/1000), 0);
        // Disposing here ends the subscription after its first report.
        if (reportSubscription != null) {
            reportSubscription.dispose();
        }

        if ("CIBN".equals(AppSettings.getInstance().getServerBrand()) && getCurrentPlayAuth()!=null && getCurrentPlayAuth().play_type == 1) {
            try {
                PlayerClient playerClient = PlayerClient.getInstance();
                playerClient.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without report
     */
    public void pausePlayback() {
        super.pause();
    }

    @Override
    public void pause() {
        super.pause();

        // Cancels the report of any earlier pause that is still pending, so only the latest pause
        // reports.
        if (reportSubscription != null) {
            reportSubscription.dispose();
        }
        reportSubscription = requestCurrentPosition()
                .filter(this::shouldReport)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::reportAndPause, Throwable::printStackTrace);
    }
}
