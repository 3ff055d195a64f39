/*
 * Opens detail pages the way a card does, through LaunchRouter, against the server replacement. It
 * checks what each page shows and plays: title info and episodes, in-page and full-screen
 * playback, episode choice, a preview with its pay strip, the error page, collecting, and the pay
 * strips. Every step waits with waitFor, which advances the main looper while the app's network
 * threads answer. Titles come from the sample catalogue: v1001 a free feature, v2001 a paid
 * series, v1002 a VIP feature, v1003 a single-buy feature, v1201 a trailer.
 */
package com.hx.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.retrofit.RetrofitClient;
import com.hx.tv.detail.ui.activity.PlayDetailActivity;
import com.hx.tv.detail.ui.view.episode.EpisodeChildrenAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeListView;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.player.PlayerBottomTip;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.quameria.PageReportBuilder;
import server.AppServer;

@RunWith(AppTestRunner.class)
public class DetailTest {

    /** Idles the main looper while the app's network threads answer. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 s in nanoseconds. Each round first idles 20 ms of looper time, so
        // results posted by the network threads are handled before the condition is read, then
        // sleeps 20 ms of real time. When the deadline passes, fail throws an AssertionError
        // naming what was awaited.
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens a title as a card does, and builds the screen that the route starts. */
    private static PlayDetailActivity open(String vid, String vtype) {
        // The route is started from the application context, with an empty third argument and a
        // Page_Playroom page report. The started intent is therefore recorded on the application's
        // shadow.
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), vid, "", vtype,
                PageReportBuilder.createFromReport("Page_Playroom"));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled.
        waitFor("the detail route", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PlayDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(PlayDetailActivity.class, next[0]).setup().get();
    }

    /** Waits until the page's player plays an address of the sample server that starts so. */
    private static void waitForPlaying(PlayDetailActivity page, String path) {
        // The player is read once. The null checks let the condition stay false until the video
        // view has a URI. The URI must start with the sample server's address, taken from the
        // garlatia.server system property, followed by the given path.
        MoviePlayer player = page.playLayout.getPlayer();
        waitFor("playing " + path, () -> player.isPlaying() && player.ijkVideoView != null && player.ijkVideoView.mUri != null
                && player.ijkVideoView.mUri.toString().startsWith(System.getProperty("garlatia.server") + path));
    }

    private static String text(PlayDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aLongTitleShowsItsDescriptionActorsAndEpisodes() {
        PlayDetailActivity movie = open("v1001", "1");
        // Title info arrives asynchronously, so the test waits for the description view and a
        // visible actor label before reading the texts.
        waitFor("description", () -> movie.findViewById(R.id.desc) != null
                && movie.findViewById(R.id.actor_label).getVisibility() == View.VISIBLE);
        assertEquals("远山来信", text(movie, R.id.title));
        assertTrue(text(movie, R.id.desc).startsWith("简介："));
        assertTrue(text(movie, R.id.actor_label).contains("周晴"));
    }

    @Test
    public void aSeriesShowsItsOwnInfoAndEpisodes() {
        PlayDetailActivity series = open("v2001", "5");
        // signed out, without episode rights: the advance fourth episode is not listed
        waitFor("episodes", () -> series.episodeListView.getVisibility() == View.VISIBLE
                && series.episodeListView.dataSource.getAllEpisodes().size() == 3);
        waitFor("description", () -> series.findViewById(R.id.desc) != null);
        assertEquals("山海小镇", text(series, R.id.title));
        assertEquals("简介：海边小镇的一家旅馆里，四季来来往往的客人。", text(series, R.id.desc));
        assertTrue(text(series, R.id.dir).contains("罗一"));
        assertTrue(text(series, R.id.area).contains("中国"));
        assertTrue(text(series, R.id.year).contains("2023"));
    }

    @Test
    public void aLongTitlePlaysInThePageAndGoesFullScreen() {
        PlayDetailActivity movie = open("v1001", "1");
        // The first back closes only the menu's functionView. The second leaves full screen and
        // restores contentView without finishing the page.
        waitForPlaying(movie, "/media/v1001/1080.m3u8");
        movie.fullScreenButton.performClick();
        assertTrue(movie.playLayout.isFullControllerShowing());
        assertEquals(View.GONE, movie.contentView.getVisibility());
        movie.playLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, movie.playLayout.functionView.getVisibility());
        back(movie);
        assertEquals(View.GONE, movie.playLayout.functionView.getVisibility());
        back(movie);
        assertFalse(movie.playLayout.isFullControllerShowing());
        assertEquals(View.VISIBLE, movie.contentView.getVisibility());
        assertFalse(movie.isFinishing());

        // a trailer plays its own play list
        waitForPlaying(open("v1201", "12"), "/media/v1201/");
    }

    @Test
    public void aChosenEpisodePlays() {
        PlayDetailActivity series = open("v2001", "5");
        waitForPlaying(series, "/media/v2001e1/1080.m3u8");
        // the episode's own item view, bound by the list's adapter, is clicked
        EpisodeChildrenAdapter adapter = series.episodeListView.getChildrenAdapter();
        // The holder is created with a throwaway FrameLayout parent and bound at position 1, the
        // second episode. The click must switch playback to e2 and move the isSelect flag from the
        // first episode to the second.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(series), adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        waitForPlaying(series, "/media/v2001e2/1080.m3u8");
        assertTrue(series.episodeListView.dataSource.getAllEpisodes().get(1).isSelect);
        assertFalse(series.episodeListView.dataSource.getAllEpisodes().get(0).isSelect);

        // full screen from the remote (its key leaves touch mode): the menu's episode list draws them, a click plays one
        series.fullScreenButton.requestFocusFromTouch();
        series.fullScreenButton.performClick();
        series.playLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu's episode list lays out asynchronously, so the test waits until it is shown
        // with three children before clicking the first.
        RecyclerView episodes = ((EpisodeListView) series.playLayout.functionView.findViewById(R.id.episode_rv)).getChildrenRecyclerView();
        waitFor("the menu's episodes drawn", () -> episodes.isShown() && episodes.getChildCount() == 3);
        episodes.getChildAt(0).performClick();
        // Clicking an episode hides the menu, and playback returns to e1.
        assertEquals(View.GONE, series.playLayout.functionView.getVisibility());
        waitForPlaying(series, "/media/v2001e1/1080.m3u8");
    }

    @Test
    public void aVipTitleSignedOutPlaysItsPreviewWithThePayStrip() {
        PlayDetailActivity vip = open("v1002", "1");
        // Signed out, the VIP title plays its preview address, and the current video info is
        // flagged as a preview.
        waitForPlaying(vip, "/media/v1002/preview.m3u8");
        assertTrue(vip.playLayout.getPlayer().getCurrentVideoInfo().isPreview);
        // the play authorisation's preview tip is the pay strip over the small player
        PlayerBottomTip tip = vip.playLayout.getSmallController().getPlayerBottomTip();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("试看中，开通会员观看完整版", tip.tipText.getText().toString());
    }

    private static void back(PlayDetailActivity page) {
        // The key goes straight to the activity's onKeyDown, not through view dispatch.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aFailedRequestShowsTheErrorPage() {
        // The catalogue has no such vid, so the request fails and movieInfo stays null.
        PlayDetailActivity page = open("no-such-title", "1");
        waitFor("error page", () -> page.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(null, page.movieInfo);
    }


    @Test
    public void collectThenUncollect() throws Exception {
        // A separate OkHttpClient talks to the server directly. It asks for a code, reads that
        // code back from AppServer, signs in with it, and hands the returned userId and token to
        // UserAccountManager, so the app is signed in. The runner signs out again after the test.
        OkHttpClient http = new OkHttpClient();
        String phone = "13800000088";
        http.newCall(new Request.Builder().url(System.getProperty("garlatia.server") + "/code/app/code/getcode")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        String body = http.newCall(new Request.Builder().url(System.getProperty("garlatia.server") + "/sso/hxtv/simpleLogin/login")
                .post(new FormBody.Builder().add("phone", phone).add("code", AppServer.get().lastCode(phone)).build())
                .build()).execute().body().string();
        JSONObject signed = JSON.parseObject(body).getJSONObject("result");
        UserAccountManager.getInstance().login(signed.getLongValue("userId"), signed.getString("token"));

        PlayDetailActivity page = open("v1001", "1");
        // the loader's own check fills checkMovie before the page asks again: the page's answer,
        // were it late, would take back a collect made before it
        OkHttpClient app = (OkHttpClient) RetrofitClient.getRetrofitClient().callFactory();
        // Waits for checkMovie and for the app's own dispatcher to have no running or queued
        // calls, so no earlier answer can land after the collect click.
        waitFor("check", () -> page.movieInfo != null && page.movieInfo.checkMovie != null
                && app.dispatcher().runningCallsCount() + app.dispatcher().queuedCallsCount() == 0);
        // Runs the main-thread handling of those answers before the button text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收藏", page.collectButton.getText().toString());
        page.collectButton.performClick();
        waitFor("collected", () -> page.collected);
        assertEquals("已收藏", page.collectButton.getText().toString());
        page.collectButton.performClick();
        waitFor("un-collected", () -> !page.collected);
        assertEquals("收藏", page.collectButton.getText().toString());
    }


    @Test
    public void thePayStripPromptsByTheTitlesPay() {
        // free feature: nothing to buy, no strip
        PlayDetailActivity free = open("v1001", "1");
        waitFor("free", () -> free.movieInfo != null);
        // After the info arrives, 500 ms of waiting give a strip the chance to appear. The GONE
        // check then shows the free title has none.
        long until = System.nanoTime() + 500_000_000L;
        waitFor("a while", () -> System.nanoTime() > until);
        assertEquals(View.GONE, free.payButton.getVisibility());

        // paid series: the member prompt, which posts a pay request
        PlayDetailActivity paid = open("v2001", "5");
        waitFor("paid strip", () -> paid.payButton.getVisibility() == View.VISIBLE);
        assertEquals("开通会员", paid.payButton.getText().toString());
        Object[] posted = new Object[1];
        // The subscription is made before the click, and posted is checked right after
        // performClick without waiting. The pay request must therefore be posted during the click
        // itself.
        LaunchRouter.payRequestSubject.subscribe(bean -> posted[0] = bean);
        paid.payButton.performClick();
        assertTrue(posted[0] != null);

    }

    @Test
    public void theSingleBuyStripOpensTheSingleBuyPage() {
        // single-buy feature: the single-buy prompt, which opens the single-buy page
        PlayDetailActivity single = open("v1003", "1");
        waitFor("single strip", () -> single.payButton.getVisibility() == View.VISIBLE);
        assertEquals("单片购买", single.payButton.getText().toString());
        // Drains the activities recorded before the click, so the next one found comes from the
        // click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages opened before the click
        }
        single.payButton.performClick();
        Intent[] next = new Intent[1];
        waitFor("single-buy page", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The started page must carry an SPay extra.
        assertTrue(next[0].getStringExtra("SPay").contains("\"pt\":3") || next[0].getExtras().containsKey("SPay"));
    }
}
