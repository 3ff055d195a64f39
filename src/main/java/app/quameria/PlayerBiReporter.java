/*
 * Sends player analytics reports through PlayerApiClient and stores playback errors in the local
 * report database. Of the two online-status methods, reportOnlineStatusWithPs works on a clone,
 * stamps base info and sets ps, atype "pr" and overread before sending. reportOnlineStatus sends
 * the given report unchanged.
 */
package app.quameria;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.hx.report.bean.ErrorInfo;
import com.hx.report.manager.ReportDbManager;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.common.model.BaseReport;
import com.hx.tv.common.model.PlayerQuameRia;

import java.util.UUID;

import app.report.ErrorMediaInfo;
import com.github.norderel.android.aimee.business.AimeeBusiness;
import me.jessyan.autosize.utils.LogUtils;

public class PlayerBiReporter {

    /**
     * Sends the report with the given code at once by refreshing a new AimeeBusiness; nothing is
     * returned to the caller.
     */
    public static void sendPlayerReport(PlayerQuameRia playerReport, String code) {
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.sendErrorReport(playerReport, code));
        business.refresh();
    }

    /**
     * Builds an ErrorInfo with etype "p", elevel "1" and the given etype as ecode. It is stamped
     * with the current time and a fresh random UUID, and kept in the report database, whose
     * records the report SDK uploads.
     */
    public static void reportError(String etype, String emsg, PlayAuth playAuth) {
        ErrorInfo error = new ErrorInfo();
        error.emedia = new ErrorMediaInfo();
        error.etype = "p";
        error.elevel = "1";
        error.ecode = etype;
        error.emsg = emsg;
        error.event_ts = System.currentTimeMillis();
        error.emedia.uuid = generateUuid();
        // mediaId repeats vid. Without playAuth, every media field becomes an empty string rather
        // than staying unset.
        if (playAuth != null) {
            error.emedia.vid = playAuth.vid;
            error.emedia.vtype = playAuth.vtype;
            error.emedia.mediaId = playAuth.vid;
            error.emedia.limitType = playAuth.limit_type + "";
            error.emedia.linkType = playAuth.link_type + "";
            error.emedia.playType = playAuth.play_type + "";
        } else {
            error.emedia.vid = "";
            error.emedia.vtype = "";
            error.emedia.mediaId = "";
            error.emedia.limitType = "";
            error.emedia.linkType = "";
            error.emedia.playType = "";
        }
        ReportDbManager.getInstance().getDao().getErrorInfoDao().insert(error);
    }

    /**
     * Returns a new random (version 4) UUID in its 36-character text form.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns at once on a null report. Fields are set on the object from report.clone(), not on
     * report itself, and viewLen goes to buildPlayerReport rather than into a field.
     */
    public static void reportOnlineStatusWithPs(PlayerQuameRia report, int ps, long viewLen, int overred) {
        if (report == null) {
            return;
        }
        PlayerQuameRia playerQuameRia = (PlayerQuameRia) report.clone();
        BaseReport.setBaseInfo(playerQuameRia);
        playerQuameRia.ps = ps;
        playerQuameRia.atype = "pr";
        playerQuameRia.overread = overred;
        LogUtils.e("player bi " + " reportOnlineStatus1:" + playerQuameRia.toString());
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildPlayerReport(playerQuameRia, viewLen));
        business.refresh();
        LogUtils.e("player bi " + " reportOnlineStatus1: viewlen:>>" + viewLen);
    }

    /**
     * Does not call setBaseInfo or change any field; a null report is ignored.
     */
    public static void reportOnlineStatus(PlayerQuameRia report, long viewLen) {
        if (report == null) {
            return;
        }
        LogUtils.e("player bi " + " reportOnlineStatus2:" + report.toString());
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildPlayerReport(report, viewLen));
        business.refresh();
        LogUtils.e("player bi " + " reportOnlineStatus2: viewLen:>>" + viewLen);
    }
}
