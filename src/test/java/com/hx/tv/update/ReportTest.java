/*
 * Checks that the app's reporters send their reports to AppServer with the parameters they build,
 * and that the report store's error database keeps a record. Each test triggers a reporter:
 * PlayerBiReporter for play and error reports, PageReportBuilder for page views, CommonApiClient
 * requests run through AimeeBusiness, or a started ShortDetailActivity. The report helper then
 * polls the server's recorded reports by path, running the main looper while it waits. setUp
 * points the static HostConfig.logEventHost at the server and tearDown puts the saved value back.
 * playReport builds the play record that the player tests share.
 */
package com.hx.tv.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.hx.report.bean.ErrorInfo;
import com.hx.report.greendao.ErrorInfoDao;
import com.hx.report.manager.ReportDbManager;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.PageQuameRia;
import com.hx.tv.common.model.PlayerQuameRia;
import com.hx.tv.detail.ui.activity.ShortDetailActivity;
import com.hx.tv.screen.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.business.BusinessRequest;
import app.quameria.PageReportBuilder;
import app.quameria.PlayerBiReporter;
import app.report.ErrorMediaInfo;
import server.AppServer;

/**
 * The BI reports reach the server replacement with the parameters the app builds, and the report
 * store's error database keeps what it is given.
 */
@RunWith(AppTestRunner.class)
public class ReportTest {
    private String logEventHost;

    @Before
    public void setUp() throws Exception {
        // the error log's host is not one of the hosts the server setting replaces
        logEventHost = HostConfig.logEventHost;
        HostConfig.logEventHost = AppServer.get().baseUrl();
    }

    @After
    public void tearDown() {
        HostConfig.logEventHost = logEventHost;
    }

    /** The first report the server received on the path, waiting up to 10 s for it. */
    private static Map<String, String> report(String path) throws InterruptedException {
        // The deadline is 10 s from the first call; after that the helper gives up.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each round scans the whole list of recorded reports and returns the first whose
            // "path" matches.
            for (Map<String, String> r : AppServer.get().reports()) {
                if (path.equals(r.get("path"))) {
                    return r;
                }
            }
            // Running the main looper between polls lets the app's queued main-thread work,
            // including posting the report, go ahead.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // null means nothing arrived in time; callers assert on the result or fail when they read
        // from it.
        return null;
    }

    private static PlayerQuameRia playReport() {
        PlayerQuameRia report = new PlayerQuameRia();
        report.vid = "v1001";
        report.mid = "v1001";
        report.vtype = "1";
        report.stype = "1";
        report.quality = "1080";
        report.play_type = "1";
        report.link_type = "1";
        // A fixed start value lets tests compare the sent "start" with the exact string
        // "1700000000000".
        report.start = 1_700_000_000_000L;
        return report;
    }

    @Test
    public void aPlayReportReachesTheServerWithItsParameters() throws Exception {
        // The second and third arguments come back as ps "2" and viewlen "125".
        PlayerBiReporter.reportOnlineStatusWithPs(playReport(), 2, 125, 0);

        Map<String, String> r = report("/pplog/preport/playrate");
        assertNotNull(r);
        assertEquals("2", r.get("ps"));
        assertEquals("pr", r.get("atype"));
        assertEquals("125", r.get("viewlen"));
        assertEquals("1700000000000", r.get("start"));
        assertEquals("v1001", r.get("vid"));
        assertEquals("1080", r.get("quality"));
        assertEquals("8", r.get("pf"));
        // base info stamped on the copy: this run's uv, a guest
        assertEquals(CommonApiClient.INSTANCE.getREPORT_UV(), r.get("uv"));
        assertEquals("3", r.get("isvip"));
        // buffer was never set on this record, so it must not be sent at all.
        assertNull(r.get("buffer"));
    }

    @Test
    public void heartbeatAndErrorReportsCarryTheirOwnFields() throws Exception {
        PlayerQuameRia heartbeat = playReport();
        heartbeat.buffer = 2;
        heartbeat.buffer_time = 900;
        // With ps 8, the buffer fields and an overread of "1" are sent, while start is left out
        // even though the record has one.
        PlayerBiReporter.reportOnlineStatusWithPs(heartbeat, 8, 60, 1);
        Map<String, String> beat = report("/pplog/preport/playrate");
        assertEquals("8", beat.get("ps"));
        assertEquals("2", beat.get("buffer"));
        assertEquals("900", beat.get("buffer_time"));
        assertEquals("1", beat.get("overread"));
        assertNull(beat.get("start"));

        PlayerQuameRia failed = playReport();
        failed.atype = "pe";
        PlayerBiReporter.sendPlayerReport(failed, "解码失败 1002");
        // Error reports go to their own path, so this lookup does not match the playrate report
        // above.
        Map<String, String> error = report("/videocount/errormsg");
        assertEquals("p", error.get("etype"));
        assertEquals("ts", error.get("ecode"));
        assertEquals("v1001", error.get("vid"));
        // the message travels URL-encoded in the text body
        assertEquals("%E8%A7%A3%E7%A0%81%E5%A4%B1%E8%B4%A5+1002", error.get("emsg"));
    }

    @Test
    public void aPageViewCarriesWhereItCameFrom() throws Exception {
        // Merging an entrance report into an empty page record returns a business and sends a page
        // view.
        AimeeBusiness business = PageReportBuilder.mergeReport(
                PageReportBuilder.createEntranceReport("home", "playroom"), new PageQuameRia());
        assertNotNull(business);

        Map<String, String> r = report("/videocount/pageview");
        assertEquals("v", r.get("atype"));
        assertEquals("i", r.get("land"));
        assertEquals("playroom", r.get("entrance"));
        assertEquals("8", r.get("pf"));
        assertNull(r.get("from_vid"));
        // A null entrance report makes mergeReport return null.
        assertNull(PageReportBuilder.mergeReport(null, new PageQuameRia()));
    }

    @Test
    public void aShortClipsPageViewNamesTheClip() throws Exception {
        // The detail route records a started ShortDetailActivity; building and setting up an
        // activity from that Intent makes it send its page view.
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), "v3001", "", "3",
                PageReportBuilder.createFromReport("Page_Playroom"));
        Robolectric.buildActivity(ShortDetailActivity.class, Home.started(ShortDetailActivity.class)).setup();

        Map<String, String> r = report("/videocount/pageview");
        assertEquals("3", r.get("stype"));
        assertEquals("v3001", r.get("vid"));
        assertEquals("v3001", r.get("fid"));
    }

    @Test
    public void commonReportsCarryTheCommonParameters() throws Exception {
        HashMap<String, String> launch = CommonApiClient.INSTANCE.getReportCommonParameter(false);
        launch.put("atype", "start");
        // Each request is sent by wrapping it in an AimeeBusiness and calling refresh.
        refresh(CommonApiClient.INSTANCE.doPostLaunchApplication(launch));
        refresh(CommonApiClient.INSTANCE.doPostError("/apis/hxtv/video/auth", "5001", "auth failed"));
        HashMap<String, String> login = CommonApiClient.INSTANCE.getReportCommonParameter(true);
        login.put("atype", "login");
        refresh(CommonApiClient.INSTANCE.doPostLoginReport(login));

        Map<String, String> device = report("/videocount/deviceinfo");
        assertEquals("start", device.get("atype"));
        assertEquals("8", device.get("platform"));
        assertEquals(CommonApiClient.INSTANCE.getREPORT_UV(), device.get("uv"));
        assertEquals("3", device.get("isvip"));
        Map<String, String> error = report("/errormsg");
        assertEquals("error", error.get("atype"));
        assertEquals("5001", error.get("ecode"));
        assertEquals("/apis/hxtv/video/auth", error.get("eapi"));
        assertEquals("auth failed", error.get("emsg"));
        Map<String, String> loginReport = report("/pplog/user/loginReport");
        assertEquals("login", loginReport.get("atype"));
        // signed out, no token goes with it
        assertNull(loginReport.get("hxut"));
    }

    private static void refresh(BusinessRequest request) {
        new AimeeBusiness(request).refresh();
    }

    @Test
    public void theErrorDatabaseKeepsAndReadsBackARecord() {
        // init must run before getDao, since the DAO comes from the session it creates.
        ReportDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        ErrorInfo error = new ErrorInfo();
        error.etype = "p";
        error.elevel = "1";
        error.ecode = "1002";
        error.emsg = "m3u8 not reachable";
        error.event_ts = 1_700_000_000_123L;
        error.emedia = new ErrorMediaInfo();
        error.emedia.vid = "v1002";
        error.emedia.playType = "2";
        long id = ReportDbManager.getInstance().getDao().getErrorInfoDao().insert(error);

        // opened anew, the record comes from the file, not the session's cache
        ReportDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        ErrorInfoDao dao = ReportDbManager.getInstance().getDao().getErrorInfoDao();
        List<ErrorInfo> all = dao.loadAll();
        assertEquals(1, all.size());
        ErrorInfo back = all.get(0);
        // The key that insert returned must match the record's id when it is read back.
        assertEquals(Long.valueOf(id), back.id);
        assertEquals("1002", back.ecode);
        assertEquals("m3u8 not reachable", back.emsg);
        assertEquals(1_700_000_000_123L, back.event_ts);
        assertEquals("v1002", back.emedia.vid);
        assertEquals("2", back.emedia.playType);

        // Deleting by that key leaves the table empty for the tests that follow.
        dao.deleteByKey(id);
        assertEquals(0, dao.count());
    }

    @Test
    public void aPlayerErrorIsKeptForUpload() {
        ReportDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        ErrorInfoDao dao = ReportDbManager.getInstance().getDao().getErrorInfoDao();
        // Clearing the table first means the single record asserted below can only be the one this
        // call wrote.
        dao.deleteAll();
        PlayerBiReporter.reportError("1002", "m3u8 not reachable", null);

        // The records are read right after the call with no wait, so the test needs reportError to
        // have written its record by the time it returns.
        List<ErrorInfo> all = dao.loadAll();
        assertEquals(1, all.size());
        assertEquals("p", all.get(0).etype);
        assertEquals("1002", all.get(0).ecode);
        assertEquals("m3u8 not reachable", all.get(0).emsg);
    }
}
