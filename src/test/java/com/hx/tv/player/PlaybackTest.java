/*
 * Robolectric tests that play titles through HxPlayerCore placed in a plain activity: a free title
 * to its end, a paid title's preview and pay prompt, pause, seek and next episode, skipping an
 * episode's opening and end, a definition change, a preroll ad, the system player's error, a
 * failed authorisation, the HDR page, and the watermark. setUp installs a play event listener
 * whose prepare adds each authorisation to authorised, and most tests wait on that list to know a
 * play request has been answered. await spins the main looper with real sleeps so the app's
 * network threads can reply, while idle advances the looper clock, and with it the playback
 * position. tearDown releases the player after each test.
 */
package com.hx.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.garlatia.baseplayer.player.ijk.media.WatermarkLayout;
import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.baseplayer.player.model.WmBean;
import com.hx.tv.AppTestRunner;
import com.hx.tv.bean.PasterDataBean;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.bean.DefaultBean;
import com.hx.tv.common.media.DefiniteType;
import com.hx.tv.common.task.PListTask;
import com.hx.tv.detail.ui.player.HxPlayerCore;
import com.hx.tv.ui.activity.HDRActivity;
import com.hx.tv.utils.PlayerMediaUtils;
import com.hx.tv.video.player.PasterVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.imageloader.AsyncImageLoader;
import app.player.PlayerControl;
import app.tv.AppConfig;
import appconfig.DeviceConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import player.BasicPlayer;
import tv.danmaku.ijk2.media.player.IjkMediaPlayer;
import video.player.PlayerCallback;
import video.player.VideoManager;

/**
 * The player as the detail page joins it: its HxPlayerCore (a MoviePlayer in the play container
 * with the small and full controls, the status view and the function panel), in an activity,
 * authorised by the server replacement and played by the media engine stand-ins (the Exo player
 * for titles, the ijk player for ads; 60 s per source).
 */
@RunWith(AppTestRunner.class)
public class PlaybackTest {

    /**
     * A bare activity created fresh for each test; it only hosts the player views.
     */
    private Activity activity;
    /**
     * Built in setUp and released in tearDown, so no player state carries over between tests.
     */
    private HxPlayerCore host;
    /** The authorisations the page hears of, as its play event listener. */
    private final List<PlayAuth> authorised = new ArrayList<>();

    @Before
    public void setUp() {
        // the media type set up as the detail page does; the default is the Exo player
        PlayerMediaUtils.initMediaType();
        // A plain Activity is enough, since the test adds the player as its whole content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new HxPlayerCore(activity);
        // Only prepare records anything; the other callbacks are empty so the player's own logic
        // decides play and pause.
        host.setPlayEventListener(new PlayerControl() {
            @Override
            public void prepare(PlayAuth auth) {
                authorised.add(auth);
            }

            @Override
            public void start() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void setDataSource(String dataSource) {
            }

            @Override
            public void setLooping(boolean isLooping) {
            }

            @Override
            public void enterFullScreen() {
            }

            @Override
            public void stop() {
            }

            @Override
            public boolean isPlaying() {
                // as the detail page: nothing blocks play and pause
                return false;
            }

            @Override
            public void release() {
            }
        });
        // Attaching the host as content lays its views out and lets them take focus and key
        // events.
        activity.setContentView(host);
        // Lets the attach-time posts run before a test starts playback.
        idle(100);
    }

    @After
    public void tearDown() {
        // Releasing the player stops its sources and timers so they do not run into the next test.
        host.releaseAll();
        idle(100);
    }

    /** Idles the main looper while the app's network threads answer. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10,000,000,000 ns, ten seconds of real time; each pass runs the looper's
        // due tasks and then sleeps 10 ms so background threads can progress.
        long end = System.nanoTime() + 10_000_000_000L;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // ok holds the condition's last evaluation, so a condition met on the final pass still
        // passes.
        assertTrue("timed out", ok);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running every task that falls due in that
        // span.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private String source() {
        MoviePlayer player = host.getPlayer();
        // Null when the player has no video view or no source yet, as before authorisation or
        // while an ad plays.
        return player.ijkVideoView == null || player.ijkVideoView.mUri == null ? null : player.ijkVideoView.mUri.toString();
    }

    private static String media(String path) {
        // Media URLs are built from the test server's base URL, read from a system property.
        return System.getProperty("garlatia.server") + "/media/" + path;
    }

    private void key(int keyCode) {
        // A full key press: down, then up, sent to the host the way the remote delivers them.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void playAndWaitForFrame(String vid, String vtype) throws InterruptedException {
        host.getPlayer().playById(vid, "", vtype);
        // Ends on either outcome, an authorisation reaching the listener or the player marking
        // authorisation failed, so failure tests return here too.
        await(() -> !authorised.isEmpty() || host.getPlayer().isAuthFailed());
        // Half a second lets the source open and playback start.
        idle(500);
    }

    @Test
    public void freeTitlePlaysToItsEnd() throws Exception {
        playAndWaitForFrame("v1001", "1");
        MoviePlayer player = host.getPlayer();
        // A free title is authorised with play type 1.
        assertEquals(1, authorised.get(0).play_type);
        // the highest stream the authorisation names
        assertEquals(media("v1001/1080.m3u8"), source());
        assertTrue(player.isPlaying());
        assertFalse(player.getCurrentVideoInfo().isPreview);

        // Idling one nominal source duration plays the only item to its end.
        idle(BasicPlayer.NOMINAL_DURATION_MS);
        // the title's only item has ended: the replay offer
        assertEquals(PlayerStatusView.STATE_REPLAY, host.statusView.state);
        assertEquals("COMPLETE", player.getPlayerStatusText());
        // At completion the position equals the source's nominal duration.
        assertEquals(BasicPlayer.NOMINAL_DURATION_MS, player.getCurrentPosition());
    }

    @Test
    public void paidTitlePlaysItsPreviewThenShowsThePayPrompt() throws Exception {
        playAndWaitForFrame("v1002", "1");
        MoviePlayer player = host.getPlayer();
        PlayAuth auth = authorised.get(0);
        // The preview authorisation carries play type 2 and limit type 6, and playback uses the
        // preview source.
        assertEquals(2, auth.play_type);
        assertEquals(6, auth.limit_type);
        assertEquals(media("v1002/preview.m3u8"), source());
        assertTrue(player.getCurrentVideoInfo().isPreview);
        PlayerBottomTip tip = host.fullController.getPlayerBottomTip();
        // While the preview plays, the bottom tip is in its pay state with the prompt text.
        assertEquals(PlayerBottomTip.STATUS_TIP_PAY, tip.getCurrentStatus());
        assertEquals("试看中，开通会员观看完整版", tip.tipText.getText().toString());

        idle(BasicPlayer.NOMINAL_DURATION_MS);
        // The extra 100 ms lets the work posted at completion update the status view.
        idle(100);
        PlayerStatusView status = host.statusView;
        assertEquals(PlayerStatusView.STATE_STATUS_TEXT, status.state);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("试看中，开通会员观看完整版", status.notPlayTv.getText().toString());
        assertTrue(host.needPayment);
    }

    private static MovieInfo series(String vid) throws InterruptedException {
        MovieInfo[] series = new MovieInfo[1];
        // The callback stores the series in a one-element array, since a lambda or anonymous class
        // can only write through a captured reference; an error leaves it null and await then
        // fails with "timed out".
        MovieInfoLoader.loadEpInfo(vid, "", new MovieInfoLoader.MovieInfoCallback() {
            @Override
            public void onRequestMovieSuccess(MovieInfo movieInfo) {
                series[0] = movieInfo;
            }

            @Override
            public void onRequestMovieError(String tag, int errorCode, String message) {
            }
        });
        await(() -> series[0] != null);
        return series[0];
    }

    @Test
    public void pauseSeekAndNextEpisode() throws Exception {
        MoviePlayer player = host.getPlayer();
        // playMovie starts the series at its first episode, v2001e1.
        host.playMovie(series("v2001"));
        await(() -> !authorised.isEmpty());
        idle(500);
        assertEquals(media("v2001e1/1080.m3u8"), source());
        // The full controller must be showing for the centre and arrow keys to act on playback.
        host.showFullController();

        // Centre toggles play and pause.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        idle(5000);
        // Five seconds of looper time with no change in position show playback is paused.
        assertEquals(paused, player.getCurrentPosition());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
        idle(200);
        int before = player.getCurrentPosition();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The seek is applied only after SEEK_DELAY_MS, so idling that plus 100 ms lets it land; a
        // right press moves at least 10 s ahead.
        idle(FullPlaybackControlView.SEEK_DELAY_MS + 100);
        assertTrue(player.getCurrentPosition() >= before + 10_000);

        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        // The next-episode key causes a second authorisation, for episode two.
        await(() -> authorised.size() == 2);
        idle(500);
        assertEquals("v2001e2", authorised.get(1).playId);
        assertEquals(media("v2001e2/1080.m3u8"), source());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theFastForwardKeySeeksForward() throws Exception {
        playAndWaitForFrame("v1001", "1");
        MoviePlayer player = host.getPlayer();
        host.showFullController();
        idle(200);
        int before = player.getCurrentPosition();
        // Fast-forward gives the same seek of at least 10 s as the right arrow, after the same
        // delay.
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        idle(FullPlaybackControlView.SEEK_DELAY_MS + 100);
        assertTrue(player.getCurrentPosition() >= before + 10_000);
    }

    @Test
    public void theSettingSkipsAnEpisodesOpeningAndEnd() throws Exception {
        // the first episode's opening ends at 10 s and its end begins at 50 s
        AppSettings.getInstance().setSkipBeginEnd(true);
        // The setting is shared app-wide, so the finally block turns it off again for later tests.
        try {
            host.playMovie(series("v2001"));
            await(() -> !authorised.isEmpty());
            idle(500);
            // Starting at 10 s or later shows the opening was skipped, and the bottom tip reports
            // the jump.
            assertTrue(host.getPlayer().getCurrentPosition() >= 10_000);
            assertEquals(PlayerBottomTip.STATUS_JUMP_HEAD, host.fullController.getPlayerBottomTip().getCurrentStatus());

            // From about 10 s, forty more seconds reach the 50 s mark where the end begins, so the
            // player moves on to episode two.
            idle(40_000);
            await(() -> authorised.size() == 2);
            assertEquals("v2001e2", authorised.get(1).playId);
        } finally {
            AppSettings.getInstance().setSkipBeginEnd(false);
        }
    }

    @Test
    public void definitionChangeKeepsThePosition() throws Exception {
        playAndWaitForFrame("v1001", "1");
        MoviePlayer player = host.getPlayer();
        boolean[] changed = new boolean[1];
        // The flag proves the player reported the resolution change.
        player.setOnVideoResolutionChangedListener((core, code) -> changed[0] = true);
        // Ten seconds of play first make the position check below meaningful, since a reset would
        // drop it near zero.
        idle(10_000);
        FunctionDenView den = new FunctionDenView(activity);
        // Choosing an item calls the player's switchResolution with that item.
        den.setTvDenItemViewListener(player::switchResolution);
        // With no HDR streams passed in, item 0 is the 720P stream.
        den.setDefault(player.getCurrentVideoInfo().streamInfos, new ArrayList<>());
        host.addView(den);
        idle(100);
        DenItemView p720 = den.getItemAt(0);
        assertEquals("720P", p720.getData());
        assertTrue(p720.requestFocus());
        // Only the down event is sent; it is enough to select the item.
        p720.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(500);
        assertEquals(media("v1001/720.m3u8"), source());
        assertTrue(changed[0]);
        assertTrue(player.isPlaying());
        // The new source starts at or after the earlier 10 s, so the switch kept the position.
        assertTrue(player.getCurrentPosition() >= 10_000);
    }

    @Test
    public void prerollAdPlaysBeforeTheTitle() throws Exception {
        // A precondition: with ad playback turned off, the rest of the test would not describe the
        // app's path.
        assertTrue(AppSettings.getInstance().isPlayPaster());
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HostConfig.apisHost + "/hxtv/preroll/getPaster?vid=v1001&vtype=1").build())
                .execute().body().string();
        // The ad data is fetched directly from the server and parsed as the app's PasterDataBean.
        PasterDataBean bean = JSON.parseObject(json).getJSONObject("result").toJavaObject(PasterDataBean.class);
        PasterVideoView paster = new PasterVideoView(activity);
        host.addView(paster);
        boolean[] started = new boolean[1];
        paster.setPasterInterface(new PlayerCallback() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(String route) {
            }

            // When the ad reports its visibility change, the callback hides it and starts the
            // title, so title playback depends on this callback.
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                paster.setVisibility(View.GONE);
                host.getPlayer().playById("v1001", "", "1");
            }
        });
        paster.showPaster(bean);
        idle(500);
        assertTrue(started[0]);
        // the ad's picture has a surface filling its frame
        View picture = ((ViewGroup) paster.getChildAt(0)).getChildAt(0);
        assertTrue(picture instanceof SurfaceView);
        assertTrue(picture.getWidth() > 0);
        // While the ad plays, the title has not been authorised and has no source.
        assertTrue(authorised.isEmpty());
        assertNull(source());

        // After the ad's nominal duration it ends, and the title's authorisation follows.
        idle(IjkMediaPlayer.NOMINAL_DURATION_MS);
        await(() -> !authorised.isEmpty());
        idle(500);
        assertEquals(media("v1001/1080.m3u8"), source());
        assertTrue(host.getPlayer().isPlaying());
    }

    @Test
    public void theSystemPlayerReportsASourceItCannotOpen() throws Exception {
        // the system player, as the home screen's previews build it when the settings choose it
        VideoManager manager = new VideoManager(activity, VideoManager.PLAYER_TYPE_MEDIA_PLAYER);
        int[] error = new int[1];
        manager.setOnErrorListener((mp, what, extra) -> {
            // The error's extra code is stored; returning true marks the error as handled.
            error[0] = extra;
            return true;
        });
        manager.setDataSource(media("gone/1080.m3u8"));
        manager.prepare();
        await(() -> error[0] != 0);
        // A missing source is reported with MEDIA_ERROR_IO as the extra code.
        assertEquals(MediaPlayer.MEDIA_ERROR_IO, error[0]);
        manager.release();
    }

    @Test
    public void failedAuthorisationTakesTheErrorPath() throws Exception {
        playAndWaitForFrame("v9999", "1");
        MoviePlayer player = host.getPlayer();
        assertTrue(authorised.isEmpty());
        // The server answers code 4004 for an unknown id, so no authorisation reaches the listener
        // and no source is set.
        assertEquals(4004, player.getCurrentPlayAuth().code);
        assertEquals(PlayerStatusView.STATE_NO_PLAY_URL, host.statusView.state);
        assertTrue(player.isAuthFailed());
        assertNull(source());
        assertEquals("IDLE", player.getPlayerStatusText());
    }

    @Test
    public void hdrPageOpensFromTheDefinitionMenu() throws Exception {
        // the configuration as the app loads it at start; both of its answers have arrived once
        // the HDR pictures and the default definition are back
        AppConfig.recentPages = null;
        AppSettings.getInstance().setDefaultDefinite(new ArrayList<>());
        new PListTask(activity).run();
        await(() -> AppConfig.recentPages != null
                && AppSettings.getInstance().getDefiniteType() == DefiniteType.DEFINITE_1080P);
        // the display can show HDR, and the configured definition reaches 4K
        AppConfig.isSupportHdr = true;
        // A default definition list mapping key 21 to 4k makes the configured definition reach 4K
        // for this title.
        AppSettings.getInstance().setDefaultDefinite(new ArrayList<>(JSON.parseArray(
                "[{\"defaultType\":\"source\",\"defaultMaps\":{\"21\":\"4k\"}}]", DefaultBean.class)));
        playAndWaitForFrame("v1201", "12");
        MoviePlayer player = host.getPlayer();
        FunctionDenView den = new FunctionDenView(activity);
        // The HDR streams from hgStreamInfos add the 4K HDR item at index 1.
        den.setDefault(player.getCurrentVideoInfo().streamInfos, player.getCurrentVideoInfo().hgStreamInfos);
        host.addView(den);
        idle(100);
        DenItemView hdr = den.getItemAt(1);
        assertEquals("4K HDR", hdr.getData());
        assertTrue(hdr.requestFocus());
        idle(100);
        // Focusing the HDR item shows this hint, and clicking it starts the HDR page.
        View hint = den.findViewById(R.id.player_function_den_4k_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();

        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is captured into the array
        // the moment one appears.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(HDRActivity.class.getName(), next.getComponent().getClassName());
        // The HDR page is asked for quality 2160.
        assertEquals(2160, next.getIntExtra("quality", 0));
        HDRActivity page = Robolectric.buildActivity(HDRActivity.class, next).setup().get();
        ImageView image = page.findViewById(R.id.hdr_image);
        // The page's image loads asynchronously, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void theWatermarkShowsAgainForTheNextAuth() throws Exception {
        // logoPath is a global, so its old value is saved and restored in finally.
        String logoPath = DeviceConfig.logoPath;
        DeviceConfig.logoPath = System.getProperty("garlatia.server") + "/img/logo_::.png";
        try {
            AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
            WatermarkLayout layout = new WatermarkLayout(RuntimeEnvironment.getApplication());
            PlayAuth auth = new PlayAuth();
            auth.watermark = new WmBean();
            auth.watermark.type = "hx";
            // the player's progress loop applies the mark on every tick
            BooleanSupplier tickShowsTheMark = () -> {
                layout.applyWatermark(1920, 1080, "", "", loader);
                return layout.watermarkView.getVisibility() == View.VISIBLE
                        && layout.watermarkView.getDrawable() instanceof BitmapDrawable;
            };
            // Setting the authorisation and ticking shows the mark once its image has loaded.
            layout.setPlayAuth(auth);
            await(tickShowsTheMark);
            // Setting the same authorisation again hides the mark until the next tick shows it
            // again.
            layout.setPlayAuth(auth);
            assertEquals(View.GONE, layout.watermarkView.getVisibility());
            await(tickShowsTheMark);
        } finally {
            DeviceConfig.logoPath = logoPath;
        }
    }
}
