/*
 * Robolectric tests that drive the short-clip detail screen through loading, playback, the
 * full-screen function menu and BACK handling. Most tests route to the screen with
 * LaunchRouter.openDetailWithPageInfo and build the activity from the intent that route started.
 * They then poll the screen's public fields (movieInfo, trailers, trailerList, playLayout) with
 * DetailTest.waitFor and check text, visibility and the player's source. The expected source is
 * built from the garlatia.server system property plus a per-clip media path. Key input goes
 * through the press and back helpers, and the last test calls the recommendation list business
 * directly to check the error code it reports.
 */
package com.hx.tv.detail;

import static com.hx.tv.detail.DetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.tv.R;
import com.hx.tv.AppTestRunner;
import com.github.norderel.android.aimee.business.AimeeListBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.model.BaseMovie;
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.activity.ShortDetailActivity;
import com.hx.tv.player.MoviePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.callback.BusinessCallback;
import app.quameria.PageReportBuilder;
import response.ApiResponse;

@RunWith(AppTestRunner.class)
public class ShortDetailTest {

    /** Opens a title as a card does, and builds the screen that the route starts. */
    private static ShortDetailActivity open(String vid, String vtype) {
        // The route only starts an intent on the application and creates no activity, so the
        // helper polls the shadow application for that intent and builds the activity from it.
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), vid, "", vtype,
                PageReportBuilder.createFromReport("Page_Playroom"));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes the intent it returns, so the value must be kept on the poll that sees it.
        waitFor("the detail route", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails here if the route picked a different detail screen for this vid and vtype.
        assertEquals(ShortDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ShortDetailActivity.class, next[0]).setup().get();
    }

    /**
     * Returns null while the video view or its URI is not set yet. Waits that compare it with
     * equals then just keep polling instead of throwing.
     */
    private static String source(ShortDetailActivity page) {
        MoviePlayer player = page.playLayout.getPlayer();
        return player.ijkVideoView == null || player.ijkVideoView.mUri == null ? null : player.ijkVideoView.mUri.toString();
    }

    @Test
    public void aShortTitleShowsItsInfoAndPlaylistAndPlaysTheChosenClip() {
        ShortDetailActivity page = open("v3001", "3");
        // Both conditions are awaited because the asserts below read the title views and the
        // trailers list.
        waitFor("the title", () -> page.movieInfo != null
                && page.trailerList.getVisibility() == View.VISIBLE);
        assertEquals("远山来信：拍摄花絮", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.desc_text)).getText().toString().startsWith("简介："));
        // the clip itself, then its related clip; the feature it comes from behind the feature button
        assertEquals("v3001", page.trailers.get(0).vid);
        assertEquals("v3002", page.trailers.get(1).vid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.short_zp_button).getVisibility());
        waitFor("playing", () -> page.playLayout.getPlayer().isPlaying());
        // The expected URL is the server base plus /media/<vid>/720.m3u8, so vid v3001 gives
        // /media/v3001/720.m3u8 under that base.
        assertEquals(System.getProperty("garlatia.server") + "/media/v3001/720.m3u8", source(page));

        // the playlist draws its clips, and a click on one plays it
        waitFor("the playlist drawn", () -> page.trailerList.getChildCount() == 2);
        page.trailerList.getChildAt(1).performClick();
        // Passes only once the source has switched to v3002 and playback has resumed, not on the
        // switch alone.
        waitFor("the related clip", () -> (System.getProperty("garlatia.server") + "/media/v3002/720.m3u8").equals(source(page))
                && page.playLayout.getPlayer().isPlaying());
        // isSelect on the shared trailers entry records the clip picked from the list.
        assertTrue(page.trailers.get(1).isSelect);
    }

    @Test
    public void theFunctionMenuNamesItsTabsAndOkChoosesTheFocusedClip() {
        ShortDetailActivity page = open("v3001", "3");
        waitFor("playing", () -> page.movieInfo != null && page.playLayout.getPlayer().isPlaying());
        // Goes full screen first; the menu key is then sent through the activity, the same way the
        // other keys in this test are.
        page.fullScreenButton.performClick();
        press(page, KeyEvent.KEYCODE_MENU);
        View menu = page.playLayout.functionView;
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("清晰度", ((TextView) menu.findViewById(R.id.definition_title)).getText().toString());
        assertEquals("播放方式", ((TextView) menu.findViewById(R.id.player_function_media_type_title)).getText().toString());
        assertEquals("倍速", ((TextView) menu.findViewById(R.id.player_function_speed_title)).getText().toString());
        RecyclerView clips = menu.findViewById(R.id.tidbits_rv);
        // The menu's own playlist is a separate RecyclerView and is awaited on its own drawn row
        // count.
        waitFor("the menu's playlist drawn", () -> clips.getChildCount() == 2);

        // down into the playlist onto the playing clip, right to the next one, OK chooses it
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        // DPAD_DOWN moves focus into the menu's playlist and onto child 0, the clip now playing.
        waitFor("the playing clip focused", () -> clips.getChildAt(0).hasFocus());
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves focus to the second clip through press's focus search, then centre chooses
        // it.
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // The menu is already hidden when the key returns, before the new clip has started.
        assertEquals(View.GONE, menu.getVisibility());
        waitFor("the chosen clip", () -> (System.getProperty("garlatia.server") + "/media/v3002/720.m3u8").equals(source(page))
                && page.playLayout.getPlayer().isPlaying());
    }

    @Test
    public void aShortTitleOpenedWithoutPageInfoPlays() {
        LaunchRouter.openDetailWithPageInfo(RuntimeEnvironment.getApplication(), "v3001", "", "3",
                PageReportBuilder.createFromReport("Page_Playroom"));
        Intent[] next = new Intent[1];
        waitFor("the detail route", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Drops the page-report extra the route added, so the activity starts as if opened without
        // page info. The key string must match the one the router writes.
        next[0].removeExtra("aimee.intent.extra.page.Info");
        ShortDetailActivity page = Robolectric.buildActivity(ShortDetailActivity.class, next[0]).setup().get();
        waitFor("playing", () -> page.movieInfo != null && page.playLayout.getPlayer().isPlaying());
        assertEquals(System.getProperty("garlatia.server") + "/media/v3001/720.m3u8", source(page));
    }

    @Test
    public void aClipFromAnotherTitleLoads() {
        // v3003 belongs to another title, so the test waits for any playlist row rather than a
        // fixed count.
        ShortDetailActivity page = open("v3003", "3");
        waitFor("the title", () -> page.movieInfo != null && page.trailerList.getChildCount() > 0);
        assertEquals("雾港：幕后", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** A remote key as the window hands it on: to the focused views, and a right arrow none of them used moves the focus. */
    private static void press(ShortDetailActivity page, int keyCode) {
        // The key-down goes through the activity first. Only when nothing handled it and the key
        // is DPAD_RIGHT does the helper search right from the focused view and move focus there.
        // This needs some view to hold focus, because findFocus is dereferenced.
        if (!page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View next = page.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_RIGHT);
            if (next != null) {
                next.requestFocus(View.FOCUS_RIGHT);
            }
        }
        // The matching key-up is always sent. The main looper is then idled so that work posted by
        // the key runs before the caller asserts.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreenOpensTheFunctionPanelAndBackReturns() {
        ShortDetailActivity page = open("v3001", "3");
        waitFor("playing", () -> page.movieInfo != null && page.playLayout.getPlayer().isPlaying());
        page.fullScreenButton.performClick();
        // Full screen shows the full controller and hides the bottom area synchronously on click.
        assertTrue(page.playLayout.isFullControllerShowing());
        assertEquals(View.GONE, page.bottomView.getVisibility());

        // The menu key goes straight to playLayout here, not through the activity.
        page.playLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, page.playLayout.functionView.getVisibility());
        // The first BACK closes only the function panel and keeps full screen. The second BACK
        // leaves full screen and shows the bottom view again, and neither one finishes the
        // activity.
        back(page);
        assertEquals(View.GONE, page.playLayout.functionView.getVisibility());
        assertTrue(page.playLayout.isFullControllerShowing());
        back(page);
        assertFalse(page.playLayout.isFullControllerShowing());
        assertEquals(View.VISIBLE, page.bottomView.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void recommendationsTheServerRefusesEndInAnError() {
        // the server answers 4004 with no list for a title it doesn't know
        AimeeException[] error = new AimeeException[1];
        // Builds the recommendation list business by hand. The fetch lambda receives offset and
        // count and passes them as strings to getRecommend for vid v0000.
        AimeeListBusiness<BaseMovie> business = new AimeeListBusiness<>(new AimeeApiDataSourceByRetrofit<>(null, false,
                (offset, count) -> DetailApiClient.getDetailApi().getRecommend(HostConfig.apisHost + "/hxtv/video/recommend",
                        "v0000", "1", null, "1,5,12", offset.toString(), count.toString()), BaseMovie.class),
                AimeeListBusiness.NextPageType.TotalCount, ShortDetailActivity.ACTION_RECOMMEND);
        // Records whatever arrives. On a result it stores a placeholder exception with code 0, so
        // the wait ends either way and a result fails the 4004 assert instead of timing out.
        business.setListener(new BusinessCallback() {
            public void onStartBusiness(String name) {
            }

            public void onErrorBusiness(String name, AimeeException e) {
                error[0] = e;
            }

            public void onResultBusiness(String name, ApiResponse response) {
                error[0] = new AimeeException(0, "a result");
            }
        });
        // refresh starts the first page load; its answer is picked up by polling the error slot.
        business.refresh();
        waitFor("the answer", () -> error[0] != null);
        assertEquals(4004, error[0].getErrorCode());
    }

    private static void back(ShortDetailActivity page) {
        // Calls onKeyDown directly with BACK, so only the activity's own key handling runs and no
        // key-up is sent.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
