/*
 * Drives the home screen's moviedom tab under Robolectric and checks what the page does by reading
 * its views, its adapter items and the stream URI loaded into each row's player. Each test calls
 * openTab to build MainActivity and switch to the tab, then polls with waitFor and settle, because
 * loading the feed and starting playback both happen asynchronously. Tests that need other data
 * change the served catalogue with Home.serveCatalogue, or point HostConfig.apisHost at a broken
 * path, before the tab opens. tearDown puts the host back and takes the activity down, so the next
 * test starts from a fresh home screen.
 */
package com.hx.tv.moviedom;

import static com.hx.tv.screen.Home.settle;
import static com.hx.tv.screen.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hx.tv.AppTestRunner;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.moviedom.adapter.MovieDomPlayAdapter;
import com.hx.tv.moviedom.adapter.RightMovieAdapter;
import com.hx.tv.moviedom.ui.MovieDomFragment;
import com.hx.tv.moviedom.ui.item.MovieDomPlayItemView;
import com.hx.tv.player.MoviePlayer;
import com.hx.tv.screen.Home;
import com.hx.tv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.tv.AppConfig;

import model.MovieItem;

/**
 * The moviedom tab of the home screen: its feed from the server replacement, a row playing in
 * place through the app's player, full screen, and the way to a clip's detail.
 */
@RunWith(AppTestRunner.class)
public class MovieDomTest {
    /**
     * Stays null until openTab runs, which is why tearDown checks it; main and dom are both taken
     * from it.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private MovieDomFragment dom;
    /**
     * Read when the test instance is built, before any test changes the static host, so tearDown
     * and the retry test can put back the original value.
     */
    private final String apisHost = HostConfig.apisHost;

    @After
    public void tearDown() {
        // The host is restored first, because JUnit runs @After even when the test failed while
        // pointing at the broken host.
        HostConfig.apisHost = apisHost;
        if (home != null) {
            // Walks the activity through pause, stop and destroy so the page's lifecycle callbacks
            // run before the next test builds its own home screen.
            home.pause().stop().destroy();
        }
    }

    /** The home screen with its moviedom tab chosen, as the top bar's menu chooses it. */
    private void openTab() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // Touch mode is left so that requestFocus and D-pad key handling behave as they do on a
        // TV; in touch mode, views that are not focusable in touch mode refuse focus.
        Home.leaveTouchMode(main);
        settle(300);
        // If the menu name or the fragment tag below stops matching, dom ends up null and the next
        // line throws instead of asserting.
        main.onMenuClick("moviedom");
        settle(300);
        dom = (MovieDomFragment) main.getSupportFragmentManager().findFragmentByTag("home_dom_pane");
        assertTrue(dom.isAdded());
    }

    /** A view of the moviedom page (other pages of the home screen use some of the same ids). */
    private <T extends View> T view(int id) {
        // Returns null before the fragment has a view, so lambdas polled by waitFor can test for
        // null instead of throwing.
        return dom.getView() == null ? null : dom.getView().findViewById(id);
    }

    private RecyclerView rows() {
        return view(R.id.movie_dom_video_play);
    }

    private List<MovieItem> feed() {
        // Falls back to an empty list while the list view or its adapter is missing, so
        // feed().size() reads 0 during loading.
        MovieDomPlayAdapter adapter = rows() == null ? null : (MovieDomPlayAdapter) rows().getAdapter();
        return adapter == null ? new ArrayList<>() : adapter.getItems();
    }

    private MovieDomPlayItemView row(int position) {
        // Returns null when no view holder is bound at that position, for example after the row
        // has scrolled out of view.
        return (MovieDomPlayItemView) rows().findViewHolderForAdapterPosition(position);
    }

    private static String source(MovieDomPlayItemView row) {
        // Only the row that is currently playing holds a player core (the focus test checks that
        // row 0 loses its core), so any other row yields null here.
        if (row == null || row.getPlayerCore() == null) {
            return null;
        }
        MoviePlayer player = row.getPlayerCore().getListPlayer();
        return player.ijkVideoView == null || player.ijkVideoView.mUri == null ? null : player.ijkVideoView.mUri.toString();
    }

    private static String media(String path) {
        // Builds the stream URL the app should load from the test server's base address, for
        // example media("v3001/720.m3u8") gives that base followed by /media/v3001/720.m3u8.
        return System.getProperty("garlatia.server") + "/media/" + path;
    }

    private void press(View view, int keyCode) {
        // Sends both halves of the key press, then settles so the work posted by the handlers runs
        // before the caller asserts.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(300);
    }

    private void awaitPlaying(int position, String vid) {
        // Succeeds only once the row at that position exists, has a player core and holds exactly
        // the 720 stream URL of vid.
        waitFor("row " + position + " playing " + vid, () -> media(vid + "/720.m3u8").equals(source(row(position))));
    }

    @Test
    public void feedShowsTheCatalogueClipsAndPagesOn() {
        // 16 more clips make two pages of 15
        Home.serveCatalogue(catalogue -> {
            // Each of the 16 copies takes every field of the eighth title except vid and title:
            // i=0 gives v3910, and i=15 gives v3925 with the title suffix 15. The catalogue's 3
            // feed items plus 16 copies make 19.
            JSONArray titles = catalogue.getJSONArray("titles");
            for (int i = 0; i < 16; i++) {
                // The clone keeps the put calls below from changing the original title object that
                // is still in the array.
                JSONObject clip = (JSONObject) titles.getJSONObject(7).clone();
                clip.put("vid", "v39" + (10 + i));
                clip.put("title", "花絮" + i);
                titles.add(clip);
            }
        });
        openTab();
        waitFor("the first page", () -> feed().size() == 15);
        assertEquals("远山来信：拍摄花絮", feed().get(0).title);
        assertEquals("远山来信：主题曲", feed().get(1).title);
        assertEquals("雾港：幕后", feed().get(2).title);
        assertEquals("v1001", feed().get(0).movies.get(0).id);
        // The right-hand list is fed from the same page, so its count follows the feed: 15 now and
        // 19 after the second page.
        RightMovieAdapter list = (RightMovieAdapter) this.<RecyclerView>view(R.id.movie_dom_right_video_list).getAdapter();
        assertEquals(15, list.getMovies().size());

        // focus near the end of the right list asks for the next page
        RecyclerView right = view(R.id.movie_dom_right_video_list);
        // Row 12 may not be laid out yet; scrolling to it and returning false makes waitFor poll
        // again until the view exists and accepts focus.
        waitFor("right row 12", () -> {
            View row = right.getLayoutManager().findViewByPosition(12);
            if (row == null) {
                right.scrollToPosition(12);
                return false;
            }
            return row.requestFocus();
        });
        // 15 from the first page plus the remaining 4 gives 19, and index 18 is the last copy.
        waitFor("the second page", () -> feed().size() == 19);
        assertEquals("花絮15", feed().get(18).title);
        assertEquals(19, list.getMovies().size());
    }

    @Test
    public void focusingAClipPlaysItAndLoadsItsRelatedClips() {
        openTab();
        // The unmodified catalogue yields three feed items.
        waitFor("the feed", () -> feed().size() == 3);
        // the first row plays on its own and its related clips come beside it
        awaitPlaying(0, "v3001");
        // episodes stays null until that row's related-clip request returns; row 1 still has none,
        // so related clips load only for the row that is playing.
        waitFor("related clips of v3001", () -> feed().get(0).episodes != null);
        assertEquals("v3002", feed().get(0).episodes.get(0).id);
        assertEquals(View.VISIBLE, row(0).itemView.findViewById(R.id.dom_play_item_enter).getVisibility());
        assertNull(feed().get(1).episodes);

        // Down moves to the next row, which plays in place of the first
        row(0).itemView.requestFocus();
        press(row(0).itemView, KeyEvent.KEYCODE_DPAD_DOWN);
        awaitPlaying(1, "v3002");
        waitFor("related clips of v3002", () -> feed().get(1).episodes != null);
        // The related list of v3002 begins with v3001, the mirror of row 0's list.
        assertEquals("v3001", feed().get(1).episodes.get(0).id);
        // Once row 1 plays, row 0 has no player core, and the playing flags move from item 0 to
        // item 1 in the same step.
        assertNull(row(0).getPlayerCore());
        assertFalse(feed().get(0).playing);
        assertTrue(feed().get(1).playing);
        assertTrue(row(1).itemView.hasFocus());
    }

    @Test
    public void fullScreenAndBack() {
        openTab();
        waitFor("the feed", () -> feed().size() == 3);
        awaitPlaying(0, "v3001");
        MovieDomPlayItemView row = row(0);
        // The player view is kept so the test can check that the same instance moves into full
        // screen and back, rather than a new one being created.
        View player = row.getPlayerCore();
        row.itemView.requestFocus();

        press(row.itemView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(row.isFullScreen());
        // In full screen the player core is reparented into the activity's content view and takes
        // focus, and playback continues.
        assertSame(main.findViewById(android.R.id.content), player.getParent());
        assertTrue(player.hasFocus());
        assertTrue(row.getPlayerCore().getListPlayer().isPlaying());

        // Back goes to the activity rather than to the row; the row consumes it to leave full
        // screen, so the activity must not finish.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(300);
        assertFalse(row.isFullScreen());
        // The player returns to the row's player container with the same URI, so the stream it was
        // playing is kept.
        assertSame(row.itemView.findViewById(R.id.dom_play_item_player), player.getParent());
        assertTrue(row.itemView.hasFocus());
        assertFalse(main.isFinishing());
        assertEquals(media("v3001/720.m3u8"), source(row));
    }

    @Test
    public void aRowStoppedInFullScreenComesBackInFullScreen() {
        openTab();
        waitFor("the feed", () -> feed().size() == 3);
        awaitPlaying(0, "v3001");
        row(0).itemView.requestFocus();
        press(row(0).itemView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(row(0).isFullScreen());

        // the page's own stop for another tab, then its restart when it resumes
        AppConfig.getInstance().actions.get(LaunchRouter.MOVIEDOM_FRAGMENT_PATH).invoke();
        assertNull(row(0).getPlayerCore());
        home.pause().resume();
        settle(300);
        assertTrue(row(0).isFullScreen());
        assertSame(main.findViewById(android.R.id.content), row(0).getPlayerCore().getParent());
    }

    @Test
    public void aClipOpensTheDetailOfWhatItPointsTo() {
        // signed out, the detail opens at once (signed in, it waits for the user's info first)
        UserAccountManager.getInstance().logout();
        // Runs before openTab so the route already exists when the clip starts the detail.
        ensureDetailRoute();
        openTab();
        waitFor("the feed", () -> feed().size() == 3);
        awaitPlaying(0, "v3001");
        waitFor("related clips", () -> feed().get(0).episodes != null);
        MovieDomPlayItemView row = row(0);
        row.itemView.requestFocus();
        press(row.itemView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(row.isFullScreen());

        // Centre now goes to the full-screen player core itself instead of to the row.
        press(row.getPlayerCore(), KeyEvent.KEYCODE_DPAD_CENTER);
        Intent[] detail = new Intent[1];
        // Drains every started intent and skips those without the vid extra; the one-element array
        // carries the match out of the lambda for the assertions that follow.
        waitFor("the detail to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.hasExtra("aimee.intent.extra.vid")) {
                    detail[0] = next;
                    return true;
                }
            }
            return false;
        });
        // The detail opens for v3002, the first related clip of v3001 as the focus test shows, and
        // not for v3001, the clip that is playing.
        assertEquals("v3002", detail[0].getStringExtra("aimee.intent.extra.vid"));
        assertEquals("3", detail[0].getStringExtra("aimee.intent.extra.v.type"));
    }

    /**
     * The detail screen is another part of the app; until its route is in the build, a plain
     * activity stands at the route so that the intent the clip starts can be read.
     */
    private static void ensureDetailRoute() {
        try {
            // completion throws NoRouteFoundException when the path has no route, so a plain
            // Activity is registered only in that case; an existing route is left as it is.
            LogisticsCenter.completion(ARouter.getInstance().build(LaunchRouter.DETAIL_SHORT_PATH));
        } catch (NoRouteFoundException e) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(LaunchRouter.DETAIL_SHORT_PATH,
                    RouteMeta.build(RouteType.ACTIVITY, Activity.class, LaunchRouter.DETAIL_SHORT_PATH, "detail", null, -1, Integer.MIN_VALUE)));
        }
    }

    @Test
    public void anEmptyFeedShowsNoRows() {
        // Removes every title whose vtype is "3". The page must then show its group with an empty
        // adapter and hide both the loading view and the error view.
        Home.serveCatalogue(catalogue -> catalogue.getJSONArray("titles").removeIf(t -> "3".equals(((JSONObject) t).getString("vtype"))));
        openTab();
        waitFor("the empty page", () -> view(R.id.movie_dom_group) != null && view(R.id.movie_dom_group).getVisibility() == View.VISIBLE);
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.GONE, this.<View>view(R.id.movie_dom_home_page_loading).getVisibility());
        assertEquals(View.GONE, this.<View>view(R.id.page_error_layout).getVisibility());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorPageAndRetryLoadsIt() {
        // Adding /gone to the host makes the first page request fail. The host is restored before
        // the retry, so the reload started by the retry button reaches the real server.
        HostConfig.apisHost = apisHost + "/gone";
        openTab();
        waitFor("the error page", () -> view(R.id.page_error_layout) != null && view(R.id.page_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, feed().size());

        HostConfig.apisHost = apisHost;
        this.<View>view(R.id.retry_button).performClick();
        waitFor("the feed", () -> feed().size() == 3);
        assertEquals(View.GONE, this.<View>view(R.id.page_error_layout).getVisibility());
    }
}
