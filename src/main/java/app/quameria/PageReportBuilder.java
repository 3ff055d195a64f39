/*
 * Builds page-report objects in two halves and sends their combination. The from-side half comes
 * from createFromReport, createEntranceReport or createCastReport, which copies ids of the
 * player's next item into the from_* fields. The current-item half comes from createStypeReport,
 * which fills stype, the play and link types and the mid, vid, epid and fid ids. mergeReport
 * copies both halves into a new PageQuameRia, adds the atype and land constants and base info, and
 * sends it through PlayerApiClient.
 */
package app.quameria;

import android.text.TextUtils;

import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.hx.tv.api.PlayerApiClient;
import com.hx.tv.common.model.BaseReport;
import com.hx.tv.common.model.PageQuameRia;
import com.hx.tv.player.MediaItem;
import com.hx.tv.player.MoviePlayer;

public class PageReportBuilder {
    /**
     * Sent as atype and land on every report that mergeReport builds.
     */
    public static final String ATYPE = "v";
    public static final String LAND = "i";

    /**
     * Sets only from; every other field keeps the default of a new PageQuameRia.
     */
    public static PageQuameRia createFromReport(String from) {
        PageQuameRia pageQuameRia = new PageQuameRia();
        pageQuameRia.from = from;
        return pageQuameRia;
    }

    /**
     * Ids are copied only when castPage is "mir" or "cim" and there is a player with a next item;
     * otherwise only from is set. The item's type picks the ids: "1" puts the play id into
     * from_mid and from_vid, "3" into from_vid and from_fid, and "5" and "12" put the page id into
     * from_mid and the play id into from_vid and from_epid. Any other type gets from_stype alone.
     */
    public static PageQuameRia createCastReport(String castPage, MoviePlayer player) {
        PageQuameRia pageQuameRia = new PageQuameRia();
        pageQuameRia.from = castPage;
        if (player == null) {
            return pageQuameRia;
        }
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return pageQuameRia;
        }
        if (TextUtils.equals(castPage, "mir") || TextUtils.equals(castPage, "cim")) {
            pageQuameRia.from_stype = player.getVideoType() + "";
            switch (mediaItem.getType()) {
                case "1":
                    pageQuameRia.from_vtype = mediaItem.getType() + "";
                    pageQuameRia.from_mid = mediaItem.getPlayId();
                    pageQuameRia.from_vid = mediaItem.getPlayId();
                    pageQuameRia.from_epid = "";
                    pageQuameRia.from_fid = "";
                    break;
                // Type "3" leaves from_mid and from_epid as they were.
                case "3":
                    pageQuameRia.from_vtype = mediaItem.getType() + "";
                    pageQuameRia.from_vid = mediaItem.getPlayId();
                    pageQuameRia.from_fid = mediaItem.getPlayId();
                    break;
                case "5":
                case "12":
                    pageQuameRia.from_vtype = mediaItem.getType() + "";
                    pageQuameRia.from_mid = mediaItem.getPageId();
                    pageQuameRia.from_vid = mediaItem.getPlayId();
                    pageQuameRia.from_epid = mediaItem.getPlayId();
                    pageQuameRia.from_fid = "";
                    break;
                default:
                    break;
            }
        }
        return pageQuameRia;
    }

    public static PageQuameRia createEntranceReport(String from, String tabName) {
        PageQuameRia pageQuameRia = new PageQuameRia();
        pageQuameRia.from = from;
        pageQuameRia.entrance = tabName;
        return pageQuameRia;
    }

    /**
     * Unlike createCastReport, the switch runs on the player's video type rather than the item's
     * type. A null player yields an empty report, and a null next item leaves only stype set.
     * Without play auth info, both play_type and link_type become "-1".
     */
    public static PageQuameRia createStypeReport(MoviePlayer player) {
        PageQuameRia pageQuameRia = new PageQuameRia();
        if (player == null) {
            return pageQuameRia;
        }
        pageQuameRia.stype = player.getVideoType() + "";
        MediaItem mediaItem = player.getNextItem();
        if (mediaItem == null) {
            return pageQuameRia;
        }
        if (mediaItem.getPlayAuthInfo() != null) {
            pageQuameRia.play_type = mediaItem.getPlayAuthInfo().play_type + "";
            pageQuameRia.link_type = mediaItem.getPlayAuthInfo().link_type + "";
        } else {
            pageQuameRia.play_type = "-1";
            pageQuameRia.link_type = "-1";
        }
        // For example, video type 5 with page id P and play id Q gives mid and vid P and epid Q.
        // Type "3" gives vid and fid the page id, and unknown types leave all four ids unset.
        switch (pageQuameRia.stype) {
            case "5":
            case "12":
                pageQuameRia.mid = mediaItem.getPageId();
                pageQuameRia.vid = mediaItem.getPageId();
                pageQuameRia.epid = mediaItem.getPlayId();
                pageQuameRia.fid = "";
                break;
            case "3":
                pageQuameRia.vid = mediaItem.getPageId();
                pageQuameRia.fid = mediaItem.getPageId();
                break;
            case "1":
                pageQuameRia.mid = mediaItem.getPlayId();
                pageQuameRia.vid = mediaItem.getPlayId();
                pageQuameRia.fid = "";
                pageQuameRia.epid = "";
                break;
            default:
                break;
        }
        return pageQuameRia;
    }

    /**
     * Returns null when fromPageReport is null; otherwise it returns the business that was sent.
     * stypePageReport must not be null, since its fields are read directly; createStypeReport
     * never returns null.
     */
    public static AimeeBusiness mergeReport(PageQuameRia fromPageReport, PageQuameRia stypePageReport) {
        if (fromPageReport == null) {
            return null;
        }
        // A fresh object is filled, so neither input is changed. The from-side fields, my_s, my_p
        // and entrance come from fromPageReport, and the current-item fields come from
        // stypePageReport. No builder in this class sets my_s or my_p.
        PageQuameRia pageQuameRia = new PageQuameRia();
        pageQuameRia.atype = ATYPE;
        pageQuameRia.land = LAND;
        BaseReport.setBaseInfo(pageQuameRia);
        pageQuameRia.from = fromPageReport.from;
        pageQuameRia.from_stype = fromPageReport.from_stype;
        pageQuameRia.from_vtype = fromPageReport.from_vtype;
        pageQuameRia.from_mid = fromPageReport.from_mid;
        pageQuameRia.from_vid = fromPageReport.from_vid;
        pageQuameRia.from_epid = fromPageReport.from_epid;
        pageQuameRia.from_fid = fromPageReport.from_fid;
        pageQuameRia.my_s = fromPageReport.my_s;
        pageQuameRia.my_p = fromPageReport.my_p;
        pageQuameRia.entrance = fromPageReport.entrance;
        pageQuameRia.stype = stypePageReport.stype;
        pageQuameRia.play_type = stypePageReport.play_type;
        pageQuameRia.link_type = stypePageReport.link_type;
        pageQuameRia.mid = stypePageReport.mid;
        pageQuameRia.vid = stypePageReport.vid;
        pageQuameRia.fid = stypePageReport.fid;
        pageQuameRia.epid = stypePageReport.epid;
        // The AimeeBusiness is returned after refresh() has been called on it.
        AimeeBusiness business = new AimeeBusiness(PlayerApiClient.instance.buildPageReport(pageQuameRia));
        business.refresh();
        return business;
    }
}
