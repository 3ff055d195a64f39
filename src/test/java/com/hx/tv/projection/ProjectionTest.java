/*
 * Robolectric tests that drive the projection service's DLNA renderer through its AVTransport
 * service, as a phone would, and then check the projection activity the renderer starts and that
 * activity's player. The service and activity controllers are kept in fields so that tearDown can
 * shut down whatever a test built. sender builds the service on first use and hands out the
 * transport only after the renderer shows up in the Registry. cast chains sender, the
 * started-activity intent and the player lookup. Every wait goes through await, because the server
 * and the renderer answer on threads other than the main looper.
 */
package com.hx.tv.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hx.tv.AppTestRunner;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.ProjectName;
import com.hx.tv.common.service.ProjectionService;
import com.hx.tv.common.task.ProjectionTask;
import com.hx.tv.player.BasePlayContainerView;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.screen.projection.R;
import com.hx.tv.screen.projection.ui.activity.ProjectionActivity;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import auth.AuthenticationHelper;
import okhttp3.HttpUrl;
import server.AppServer;
import server.ContentServer;

/**
 * The DLNA renderer as a phone on the network uses it: the renderer the projection service
 * announces takes a SetAVTransportURI, which opens the projection screen, then play, pause, seek
 * and stop.
 */
@RunWith(AppTestRunner.class)
public class ProjectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ProjectionService> service;
    private ActivityController<ProjectionActivity> page;

    /**
     * Destroys the page before the service, then idles the main looper 100 ms so that work posted
     * during shutdown runs inside this test.
     */
    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        idle(100);
    }

    /** Idles the main looper while the app's other threads work. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 10_000_000_000 ns is a ten-second deadline.
        long end = System.nanoTime() + 10_000_000_000L;
        boolean ok;
        // The condition is checked before each idle, so a condition that already holds returns
        // without idling. ok keeps the last result, so the assert fails only if the condition was
        // still false at the deadline.
        while (!(ok = done.getAsBoolean()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", ok);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static String media(String path) {
        // The server base URL comes from the garlatia.server system property. For example,
        // v1001/720.m3u8 becomes that base followed by /media/v1001/720.m3u8.
        return System.getProperty("garlatia.server") + "/media/" + path;
    }

    private static String source(MoviePlayer player) {
        // Returns null when there is no video view or no URI yet, so a test can compare it
        // directly with an expected URL.
        return player.ijkVideoView == null || player.ijkVideoView.mUri == null ? null : player.ijkVideoView.mUri.toString();
    }

    /** The renderer as a control point finds it on the network, once the service announced it. */
    private static LocalDevice renderer(String name) throws InterruptedException {
        // The service announces the renderer off the main thread, so the lookup is polled until it
        // succeeds.
        await(() -> Registry.findDevice(name) != null);
        return Registry.findDevice(name);
    }

    private AbstractAVTransportService sender() throws InterruptedException {
        // Built at most once per test; taskStartsTheServiceWhichAnnouncesTheRenderer sets the
        // field itself from the started intent, and later calls reuse it.
        if (service == null) {
            service = Robolectric.buildService(ProjectionService.class).create();
        }
        // Looks up the renderer under the project name key from AppSettings, the name the service
        // announces.
        AbstractAVTransportService transport = renderer(AppSettings.getInstance().getProjectName().getKey()).getAVTransportService();
        // the service sets its callback right after announcing the renderer
        Thread.sleep(100);
        return transport;
    }

    /** Casts the URI as a phone would and opens the projection screen the renderer asks for. */
    private MoviePlayer cast(String uri) throws Exception {
        sender().setAVTransportURI(uri, "");
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ProjectionActivity.class.getName(), next[0].getComponent().getClassName());
        // The cast URI, either a plain URL or a JSON title description, reaches the activity
        // unchanged as the currentURI extra.
        assertEquals(uri, next[0].getStringExtra("currentURI"));
        // The activity is built from the started intent itself, so it reads the same extras the
        // renderer put in.
        page = Robolectric.buildActivity(ProjectionActivity.class, next[0]).setup();
        BasePlayContainerView<?, ?, ?> core = page.get().findViewById(R.id.projection_player);
        return (MoviePlayer) core.getPlayer();
    }

    @Test
    public void taskStartsTheServiceWhichAnnouncesTheRenderer() throws Exception {
        // Running the task should only request the service; the test then builds the service from
        // the intent the task sent.
        new ProjectionTask(app).run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProjectionService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ProjectionService.class, started).create().startCommand(0, 1);

        String name = AppSettings.getInstance().getProjectName().getKey();
        LocalDevice device = renderer(name);
        // The renderer advertises exactly two sink protocols.
        assertEquals(2, device.getConnectionManagerService().getSinkProtocolInfo().size());

        // a restart with another name announces the renderer under that name only
        String other = ProjectName.PROJECT_HX_2.getKey();
        // The restart broadcast is limited to this app's package and names the new project key.
        app.sendBroadcast(new Intent("com.garlatia.cast.LOCAL_BROADCAST").setPackage(app.getPackageName())
                .putExtra("restart", other));
        idle(100);
        assertNotNull(renderer(other));
        // The old name is gone from the Registry, so the restart replaces the device instead of
        // adding a second one.
        assertNull(Registry.findDevice(name));
    }

    @Test
    public void castUrlPlays() throws Exception {
        String url = media("v1001/720.m3u8");
        MoviePlayer player = cast(url);
        await(player::isPlaying);
        assertEquals(url, source(player));
        // A direct URL plays as given, with no play authorisation.
        assertNull(player.getCurrentPlayAuth());
    }

    @Test
    public void castTitleGoesThroughCastAuthorisation() throws Exception {
        // A JSON title is authorised over the cast path with screenPlatform 8. The player then
        // gets the 1080 stream from that answer, not the cast string.
        MoviePlayer player = cast("{\"vid\":\"v1001\",\"vtype\":\"1\"}");
        await(player::isPlaying);
        HttpUrl auth = AuthenticationHelper.requestCall.request().url();
        assertEquals(ContentServer.CAST_AUTH_PATH, auth.encodedPath());
        assertEquals("8", auth.queryParameter("screenPlatform"));
        assertEquals(1, player.getCurrentPlayAuth().play_type);
        assertEquals(media("v1001/1080.m3u8"), source(player));
    }

    @Test
    public void aTitleWithoutClipsCastsAndPlays() throws Exception {
        // Title v2003 has no clips, yet it still resolves to and plays its 1080 stream.
        MoviePlayer player = cast("{\"vid\":\"v2003\",\"vtype\":\"1\"}");
        await(player::isPlaying);
        assertEquals(media("v2003/1080.m3u8"), source(player));
    }

    @Test
    public void senderPausesSeeksAndStops() throws Exception {
        // uid and userToken are the phone's session; the playrate report must carry them as uid
        // and hxut.
        MoviePlayer player = cast("{\"vid\":\"v1001\",\"vtype\":\"1\",\"uid\":\"phone-user\",\"userToken\":\"phone-token\"}");
        await(player::isPlaying);
        // Moves the clock ten seconds, which is where the viewlen of 10 checked below comes from.
        idle(10_000);
        // Reuses the service built by cast and returns the same renderer's transport.
        AbstractAVTransportService sender = sender();

        sender.pause();
        idle(100);
        assertFalse(player.isPlaying());
        // the pause is reported with the sender's session
        Map<String, String>[] report = new Map[1];
        await(() -> {
            for (Map<String, String> r : AppServer.get().reports()) {
                // Keeps the last matching playrate report, in case several have been logged.
                if ("/pplog/preport/playrate".equals(r.get("path"))) {
                    report[0] = r;
                }
            }
            return report[0] != null;
        });
        assertEquals("v1001", report[0].get("vid"));
        assertEquals("phone-user", report[0].get("uid"));
        assertEquals("phone-token", report[0].get("hxut"));
        assertEquals("10", report[0].get("viewlen"));

        sender.play("1");
        idle(100);
        assertTrue(player.isPlaying());
        // A REL_TIME seek to 0:01:00 should put the position at or past 60 000 ms.
        sender.seek("REL_TIME", "0:01:00");
        idle(100);
        assertTrue(player.getCurrentPosition() >= 60_000);

        sender.stop();
        idle(100);
        assertFalse(player.isPlaying());
        // Stop releases the player rather than only pausing it.
        assertEquals("RELEASED", player.getPlayerStatusText());
    }
}
