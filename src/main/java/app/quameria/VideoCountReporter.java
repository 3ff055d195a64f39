/*
 * Sends video-count analytics for the player's next item. Each public method checks for a player
 * and a next item, fills a report through buildVideoCountReport, stamps base info, and sets its
 * own aType and extra fields. It then hands the report to PlayerApiClient inside an AimeeBusiness.
 * reportPlayerCount also reads and clears the shared StringConstants.emptyLabel flag, so the order
 * of its calls decides which count carries ispaid "1".
 */
package app.quameria;

import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.common.media.MediaType;
import com.hx.tv.common.model.BaseReport;
import com.hx.tv.common.model.VideoCountQuameRia;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.MediaTypeSelector;
import com.hx.tv.player.MediaItem;
import com.hx.tv.player.MoviePlayer;
import com.github.norderel.android.aimee.business.AimeeBusiness;

import response.ApiResponse;
import app.globals.StringConstants;
import me.jessyan.autosize.utils.LogUtils;

/**
 * Each public method sends one VideoCountQuameRia, and they differ in aType: "b" for collection,
 * "sp" for special play, "r" for rate and "p" for player count. Nothing is sent without a player
 * or a next item.
 */
public class VideoCountReporter {
    /**
     * Sends aType "b" with only the fields from buildVideoCountReport.
     */
    public static void reportCollectionCount(MoviePlayer player) {
        if (player == null) {
            return;
        }
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return;
        }
        VideoCountQuameRia videoCountReport = buildVideoCountReport(player, mediaItem);
        BaseReport.setBaseInfo(videoCountReport);
        videoCountReport.aType = "b";
        LogUtils.e("player bi " + " reportCollectionCount:" + videoCountReport.toString());

        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildVideoCountReport(videoCountReport));
        business.refresh();
    }

    /**
     * ori_player holds the code of the given mediaType, while player, set by
     * buildVideoCountReport, holds the code of the player's own media type.
     */
    public static void reportSpecialPlay(MoviePlayer player, MediaType mediaType) {
        if (player == null) {
            return;
        }
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return;
        }
        VideoCountQuameRia videoCountReport = buildVideoCountReport(player, mediaItem);
        BaseReport.setBaseInfo(videoCountReport);
        videoCountReport.aType = "sp";
        videoCountReport.ori_player = MediaTypeSelector.mediaTypeCode(mediaType);
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildVideoCountReport(videoCountReport));
        // Unlike the other reports, this one subscribes to startBusinessToObservable, so logResult
        // logs the result and any exception.
        business.startBusinessToObservable().subscribe((ApiResponse aimeeBusinessResult) -> logResult(aimeeBusinessResult));
    }

    /**
     * Logs the response and, when it carries an exception, prints that exception's stack trace; a
     * failure leads to nothing more.
     */
    private static void logResult(ApiResponse aimeeBusinessResult) throws Exception {
        GLog.e("调用完成：" + aimeeBusinessResult
                + " aimeeBusinessResult.getException():" + aimeeBusinessResult.getException());
        if (aimeeBusinessResult.getException() != null) {
            aimeeBusinessResult.getException().printStackTrace();
        }
    }

    /**
     * Sends aType "r" with rate passed through unchanged as text.
     */
    public static void reportPlayRate(MoviePlayer player, String rate) {
        if (player == null) {
            return;
        }
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return;
        }
        VideoCountQuameRia videoCountReport = buildVideoCountReport(player, mediaItem);
        BaseReport.setBaseInfo(videoCountReport);
        videoCountReport.aType = "r";
        videoCountReport.rate = rate;
        LogUtils.e("player bi " + " setPlayRateReport:" + videoCountReport.toString());
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildVideoCountReport(videoCountReport));
        business.refresh();
    }

    /**
     * Returns the business after refresh(), or null when there is no player or next item.
     */
    public static AimeeBusiness reportPlayerCount(MoviePlayer player) {
        if (player == null) {
            return null;
        }
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return null;
        }
        VideoCountQuameRia videoCountReport = buildVideoCountReport(player, mediaItem);
        BaseReport.setBaseInfo(videoCountReport);
        videoCountReport.aType = "p";
        // Only stypes "1" and "5" get ispaid and trade_no; other stypes leave both as a new
        // VideoCountQuameRia has them.
        if ((videoCountReport.stype.equals("1"))
                || (videoCountReport.stype.equals("5"))) {
            // A "1" in StringConstants.emptyLabel is reported once. It goes to ispaid with trade_no
            // from StringConstants.emptyText, then is reset to "0". The next count then sends ispaid
            // "0" and an empty trade_no.
            if ("1".equals(StringConstants.emptyLabel)) {
                videoCountReport.ispaid = StringConstants.emptyLabel;
                StringConstants.emptyLabel = "0";
                videoCountReport.trade_no = StringConstants.emptyText;
            } else {
                videoCountReport.ispaid = "0";
                videoCountReport.trade_no = "";
            }
        }
        LogUtils.e("player bi " + " reportPlayerCount:" + videoCountReport.toString());
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildVideoCountReport(videoCountReport));
        business.refresh();
        return business;
    }

    /**
     * stype comes from the player's current play auth, not from mediaItem, while vType and the ids
     * come from the item. Missing play auth info on the item gives "-1" for the play, link and
     * limit types.
     */
    private static VideoCountQuameRia buildVideoCountReport(MoviePlayer player, MediaItem mediaItem) {
        VideoCountQuameRia videoCountReport = new VideoCountQuameRia();
        videoCountReport.stype = player.getCurrentPlayAuth().vtype;
        if (mediaItem.getPlayAuthInfo() != null) {
            videoCountReport.play_type = mediaItem.getPlayAuthInfo().play_type + "";
            videoCountReport.link_type = mediaItem.getPlayAuthInfo().link_type + "";
            videoCountReport.limit_type = mediaItem.getPlayAuthInfo().limit_type + "";
        } else {
            videoCountReport.play_type = "-1";
            videoCountReport.link_type = "-1";
            videoCountReport.limit_type = "-1";
        }
        videoCountReport.vType = mediaItem.getType() + "";
        // Item type picks the ids: "2" and "4" put the page id in mid and the play id in vid; "1"
        // puts the play id in both; "3" puts it in fid and vid; "5" and "12" put the page id in
        // mid and vid and the play id in epid. For example, type "5" with page id P and play id Q
        // gives mid P, vid P, epid Q and an empty fid. Other types leave all four unset.
        switch (mediaItem.getType()) {
            case "2":
            case "4":
                videoCountReport.mid = mediaItem.getPageId();
                videoCountReport.vid = mediaItem.getPlayId();
                videoCountReport.fid = "";
                videoCountReport.epid = "";
                break;
            case "1":
                videoCountReport.mid = mediaItem.getPlayId();
                videoCountReport.vid = mediaItem.getPlayId();
                videoCountReport.fid = "";
                videoCountReport.epid = "";
                break;
            case "3":
                videoCountReport.mid = "";
                videoCountReport.epid = "";
                videoCountReport.fid = mediaItem.getPlayId();
                videoCountReport.vid = mediaItem.getPlayId();
                break;
            case "5":
            case "12":
                videoCountReport.mid = mediaItem.getPageId();
                videoCountReport.vid = mediaItem.getPageId();
                videoCountReport.epid = mediaItem.getPlayId();
                videoCountReport.fid = "";
                break;
            default:
                break;
        }
        // Set after the switch, so every type, including unknown ones, carries the player's media
        // type code.
        videoCountReport.player = MediaTypeSelector.mediaTypeCode(player.getMediaType());
        return videoCountReport;
    }
}
